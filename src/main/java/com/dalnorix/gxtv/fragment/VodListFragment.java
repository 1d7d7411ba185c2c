/*
 * Shows a three-column grid of films for one category, with a drop-down type picker, a filter
 * panel of label rows plus a cp chooser, and pull-to-refresh paging. Clicks and setup set
 * package_id, category_id, cp_id and requestParams, then call requestData or initItemList, which
 * send a request through GlobalApiTask with mHandler and a message code. Responses come back to
 * processMessage, which replaces or appends the films in VodListGridAdapter and updates
 * currentPage and pageSize. onCreate must run before onCreateView, because initViews reads
 * n3A3_pageItem and from, and initData must run before initViews, because the type list is built
 * from typePageItems.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmItemStruct;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.N3A3_GroupPage;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetFilmLableListParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.widget.CheckTextView;
import com.dalnorix.gxtv.widget.FilmItemView;
import com.dalnorix.gxtv.widget.FilterItemWidget;
import com.dalnorix.gxtv.widget.PullToRefreshView;
import com.dalnorix.gxtv.widget.PullToRefreshView.OnFooterRefreshListener;
import com.dalnorix.gxtv.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.dalnorix.gxtv.widget.TitleWidget;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片列表Fragment
 */
public class VodListFragment extends BaseFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * Log tag passed to Logger.
	 */
	private String TAG = VodListFragment.class.getSimpleName();
	/** 是不是有请求需要重新刷新数据 */
	private boolean isNeedToRefresh = true;

	/**
	 * Message code for the label-type request; processMessage builds the filter rows when it
	 * arrives.
	 */
	protected static final int MSG_GET_VIDEO_LABLE = 7;
	/** 获取影片列表 */
	private final int MSG_GET_MEDIA_ASSETS_ITEM = 8;
	/**
	 * Message code for a footer load-more; the results are appended and currentPage advances.
	 */
	private final int REQUEST_LISTVIEW_INFO = 6;
	/**
	 * Message code for a header pull; the results replace the grid and currentPage stays as it is.
	 */
	private final int REFRESH_LISTVIEW = 5;
	/**
	 * Number of items asked for per page; a header refresh asks for a multiple of it.
	 */
	private static final int UPDATA_COUNT = 12;
	/**
	 * Pages loaded so far, also used as the index of the next page to fetch; requestData and
	 * recoverDefault reset it to 0, and each first-page or load-more response adds one.
	 */
	private int currentPage = 0;
	/**
	 * Holds struct.page_size from the responses; onFooterRefresh only fetches while currentPage is
	 * below it.
	 */
	private int pageSize = 0;
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout vodListItemLayout;
	/**
	 * Bar with name, triangle and filter icon, the drop-down type list, and the filter overlay
	 * with its label rows and buttons.
	 */
	private LinearLayout typeLayout, typeContentLayout, filterLayout,
			filterContentLayout,filterButtonLayout;
	private TextView name,tips;
	private ImageView triangle, filter;
	private GridView gridView;
	private VodListGridAdapter gridAdapter;

	/**
	 * Filled by initData from the global meta groups: cp choices for the filter and the categories
	 * for the drop-down.
	 */
	private ArrayList<N3A3_PageItem> chuPingFangPageItems,typePageItems;
	/** 影片列表筛选条目 */
	private List<FilterItemWidget> filterItemWidgets;
	/** 出屏方 */
	private FilterItemWidget chuPingFangfilterItemWidget;
	/** 类型选项 */
	private List<CheckTextView> textViews;
	/**
	 * Buttons of the filter panel; OK applies the chosen labels and cp, Cancel just closes the
	 * panel.
	 */
	private Button okBtn, cancelBtn;
	/** 影片筛选条件内容ScrollView */
	private ScrollView filterContentScrollView;
	/** 列表项目id */
	private String package_id;
	/** 类型id */
	private String category_id;
	/**
	 * Sent with every list request; set from the incoming page item or from the cp chooser on OK,
	 * and passed on to the detail page.
	 */
	private String cp_id;
	/** 筛选条件参数 */
	private String requestParams;
	
	/**页面跳转过来的页面条目*/
	private N3A3_PageItem n3A3_pageItem;
	/**
	 * 0 preselects the first type; 1 preselects the type whose asset and category ids match
	 * n3A3_pageItem. It is set to 1 before opening details, so a rebuilt view selects the same
	 * type again.
	 */
	private int from;
	

	/**
	 * checkView is the checked type; oldCheckView is the type whose ids were last requested, so
	 * clicking the current type again does not refetch.
	 */
	private CheckTextView checkView, oldCheckView;
	/**
	 * 类型改变监听
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		// One listener serves the type entries, the name and triangle, the filter icon and both
		// filter buttons, told apart by the clicked view.
		@Override
		public void onClick(final View v) {
			// 选择类型,重置影片类别
			if (v instanceof CheckTextView) {
				// Unchecks the previous entry so only one type shows as checked.
				if (checkView != null) {
					checkView.setChecked(false);
				}
				checkView = (CheckTextView) v;
				checkView.setChecked(true);
				name.setText(checkView.getText());
				// A type pick closes the drop-down right away, whether or not the data changes.
				setTypeLayoutGone();

				// First pick when nothing was selected. It sets oldCheckView, so the block below
				// does not fire and send a second request for the same click.
				if (oldCheckView == null) {
					oldCheckView = checkView;
					package_id = checkView.getAsset_id();
					category_id = checkView.getCategory_id();
					oldCheckView = checkView;
					isNeedToRefresh = true;
					// Clearing requestParams drops labels chosen for the old category, and
					// isNeedToRefresh makes the filter panel reload its labels for the new ids.
					requestParams ="";
					requestData();
				}

				// A different type was picked: same reset and reload as above.
				if (oldCheckView != checkView) {
					package_id = checkView.getAsset_id();
					category_id = checkView.getCategory_id();
					oldCheckView = checkView;
					isNeedToRefresh = true;
					requestParams ="";
					requestData();
				}
			} else if (v == name || v == triangle) {
				// 显示影片类别
				if (typeContentLayout.getVisibility() == View.GONE) {
					// Toggles the drop-down; the triangle rotates with it.
					setTypeLayoutShow();
				} else {
					setTypeLayoutGone();
				}
			} else if (v == filter) {
				// 显示筛选器
				if (filterLayout.getVisibility() == View.GONE) {
					// Opens the overlay and fetches label rows only when they are stale; otherwise
					// the previous rows and choices stay.
					filterLayout.setVisibility(View.VISIBLE);
					getFilterContent();// 获取筛选内容
				} else {
					filterLayout.setVisibility(View.GONE);
				}
			} else if (v == cancelBtn) {//取消
				// Cancel closes the panel without sending a request.
				filterLayout.setVisibility(View.GONE);
			} else if (v == okBtn) {//确定				
				// Joins the non-empty label ids with "|": ids "12" and "7" give "12|7|", which the
				// trim below turns into "12|7".
				StringBuffer buffer = new StringBuffer();
				if (filterItemWidgets != null) {
					for (FilterItemWidget item:filterItemWidgets) {
						if (!TextUtils.isEmpty(item.getLableId())) {
							buffer.append(item.getLableId()+"|");
						}
					}
				}
				// The cp chooser exists only after labels have loaded; until then cp_id keeps its
				// value.
				if (chuPingFangfilterItemWidget != null) {
					cp_id = chuPingFangfilterItemWidget.getCpId();
				}
				
				String params;
				// Each appended id ends with "|", so a non-empty buffer has at least two
				// characters and loses its last one; an empty buffer gives "", meaning no label
				// filter.
				if(buffer.length()-1>0){//去掉字符串的“|”
					params = buffer.toString().substring(0, buffer.length()-1);
				}else{
					params = buffer.toString();
				}
				
				filterLayout.setVisibility(View.GONE);
				requestParams = params;
				// Applying a filter restarts from the first page.
				requestData();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle. Without "pageItem" the item is null and no type is
		// preselected, and a missing "from" reads as 0 in Bundle.getInt.
		n3A3_pageItem = (N3A3_PageItem) getArguments().getSerializable(
				"pageItem");
		from = getArguments().getInt("from");
		// Empty means no label filter on the first request.
		requestParams = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.view_vod_list);
		// Order matters: the defaults, then the type and cp lists from global data, then the
		// views, which may preselect a type from them.
		recoverDefault();
		initData();
		initViews();
		return view;
	}

	/**
	 * 设置默认值
	 */
	private void recoverDefault() {
		currentPage = 0;
		// Makes the first open of the filter panel load its labels.
		isNeedToRefresh = true;
	}

	@Override
	protected void processMessage(Message msg) {
		// The base class sees every message first, then the codes below are handled.
		super.processMessage(msg);
		switch (msg.what) {

		// 刷新
		case REFRESH_LISTVIEW:
			// Stops the header spinner for every outcome, including errors.
			mPullToRefreshView.onHeaderRefreshComplete();
			// On a network error code the grid is cleared and the retry view is shown.
			if (!isConnect(msg)) {
				error();
				return;
			}
			view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
			// No payload without a network error is treated as no results.
			if (msg.obj == null) {
				showTips(true);
				return;
			}
			view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
			FilmItemStruct struct = (FilmItemStruct) msg.obj;
			// Only a refresh of a single page uses the normal page size, so only then does its
			// page count apply.
			if (currentPage <= 1) {
				pageSize = struct.page_size;//总页数
			}
			// An empty list shows the tip but still goes to refreshItem, which empties the grid.
			if(struct.filmList.size()==0){
				showTips(true);
			}
			gridAdapter.refreshItem(struct.filmList);
			break;
		// 加载
		case REQUEST_LISTVIEW_INFO:
			// Stops the footer spinner for every outcome.
			mPullToRefreshView.onFooterRefreshComplete();
			if (!isConnect(msg)) {
				error();
				return;
			}
			view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
			if (msg.obj == null) {
				showTips(true);
				return;
			}
			view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
			FilmItemStruct struct1 = (FilmItemStruct) msg.obj;
			// Every page updates the count that decides whether further load-more requests are
			// sent.
			pageSize = struct1.page_size;//总页数
			if(struct1.filmList.size()==0){
				showTips(true);
			}
			gridAdapter.addInfoList(struct1.filmList);
			// After the first page currentPage is 1, so the next load-more asks for page 1; its
			// response makes it 2.
			currentPage++;
			break;

		// Label types for the current package and category, one filter row each.
		case MSG_GET_VIDEO_LABLE:
			if (!isConnect(msg)) {
				error();
				return;
			}
			view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
			if (msg.obj == null) {
				Logger.e(TAG, "获取影片标签失败");
				showTips(true);
				return;
			}
			@SuppressWarnings("unchecked")
			ArrayList<LabelSort> labelSorts = (ArrayList<LabelSort>) msg.obj;

			// New rows replace the old ones, both in the list read on OK and in the layout.
			filterItemWidgets = new ArrayList<FilterItemWidget>();

			if (filterContentLayout.getChildCount() > 0) {
				filterContentLayout.removeAllViews();
			}
			// With no activity nothing is built and isNeedToRefresh stays true, so the next open
			// of the panel asks again.
			if (getActivity() != null) {
				for (LabelSort labelSort : labelSorts) {
					FilterItemWidget filterItemWidget = new FilterItemWidget(
							getActivity());
					// Each row gets the current ids and its label id, with the default text "全部"
					// plus the type name.
					filterItemWidget.setData(package_id,category_id,labelSort.label_id, "全部"
							+ labelSort.type_name);
					filterContentLayout.addView(filterItemWidget);
					filterItemWidgets.add(filterItemWidget);
				}
				// The cp chooser is always added last, preset to the current cp_id.
				chuPingFangfilterItemWidget = new FilterItemWidget(getActivity());
				chuPingFangfilterItemWidget.setChuPingFangData(chuPingFangPageItems, cp_id);
				filterContentLayout.addView(chuPingFangfilterItemWidget);
				// The rows are now current; reopening the panel keeps them and their choices until
				// the type changes.
				isNeedToRefresh = false;
			}

			break;

		// First page of a new query from requestData: the grid is replaced and currentPage goes
		// from 0 to 1.
		case MSG_GET_MEDIA_ASSETS_ITEM:
			if (!isConnect(msg)) {
				error();
				return;
			}
			view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
			if (msg.obj == null) {
				showTips(true);
				return;
			}
			view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
			FilmItemStruct structs = (FilmItemStruct) msg.obj;
			if(structs.filmList.size()==0){
				showTips(true);
			}
			pageSize = structs.page_size;//总页数
			gridAdapter.refreshItem(structs.filmList);
			currentPage++;
			break;
		default:
			break;
		}
	}

	// 600、601、602为网络错误码
	private boolean isConnect(Message msg) {
		// Codes 600, 601 and 602 in arg1 count as no connection; any other value counts as
		// connected.
		return msg.arg1 != 600
				&& msg.arg1 != 601
				&& msg.arg1 != 602;
	}

	/**
	 * Takes the first group page of "phone_index_cp_list" as cp choices and of
	 * "phone_category_list" as types. If either group is missing, its list stays empty; with no
	 * types nothing is selected and the tip shows.
	 */
	private void initData() {
		chuPingFangPageItems = new ArrayList<N3A3_PageItem>();
		typePageItems = new ArrayList<N3A3_PageItem>();
		if (GlobalLogic.getInstance().getN3A3MetaGroups() != null
				&& GlobalLogic.getInstance().getN3A3MetaGroups().size() > 0) {
			for (N3A3_MetaDataGroup n3a3_MetaDataGroup : GlobalLogic
					.getInstance().getN3A3MetaGroups()) {
				// Only groupPage.get(0) is read; later pages of a group are ignored.
				if (n3a3_MetaDataGroup.id.equals("phone_index_cp_list")) {
					ArrayList<N3A3_GroupPage> groupPage = n3a3_MetaDataGroup.groupPage;
					if (groupPage != null && groupPage.size() > 0) {
						chuPingFangPageItems.addAll(groupPage.get(0).pageItem);
					}
				}
				
				if (n3a3_MetaDataGroup.id.equals("phone_category_list")) {
					ArrayList<N3A3_GroupPage> groupPage = n3a3_MetaDataGroup.groupPage;
					if (groupPage != null && groupPage.size() > 0) {
						typePageItems.addAll(groupPage.get(0).pageItem);
					}
				}
			}
		}

	}

	/**
	 * Builds the screen in code inside vod_list_item. Order matters: the tip, the content column,
	 * the drop-down and then the filter overlay are added in turn, so later ones draw on top.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		titleWidget.setBackAndLogoGone();
		titleWidget.setOnClickBackListener(new TitleWidget.OnClickBackListener() {

					@Override
					public void back() {
						// Back pops this fragment from the back stack.
						getFragmentManager().popBackStack();
					}
				});
		LinearLayout.LayoutParams layoutParams;

		vodListItemLayout = (RelativeLayout) this.view
				.findViewById(R.id.vod_list_item);
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout contentLayout = new LinearLayout(getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Empty-result tip, centered and hidden until showTips(true).
		tips = new TextView(getActivity());
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		UITools.setTextViewSize(tips, 20);
		tips.setLayoutParams(layoutParams1);
		tips.setText("很抱歉，未找到相关视频");
		vodListItemLayout.addView(tips);
		tips.setVisibility(View.GONE);
		
		
		
		// The column holds the type bar, a divider and the pull-to-refresh grid, stacked top to
		// bottom.
		vodListItemLayout.addView(contentLayout, layoutParams);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		typeLayout = new LinearLayout(getActivity());
		typeLayout.setGravity(Gravity.CENTER_VERTICAL);
		typeLayout.setLayoutParams(layoutParams2);
		contentLayout.addView(typeLayout);

		layoutParams2 = new LinearLayout.LayoutParams(
				UITools.XH(80), LayoutParams.WRAP_CONTENT);
		layoutParams2.leftMargin = UITools.XH(165);
		name = new TextView(getActivity());
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
		name.setGravity(Gravity.CENTER);
		name.setOnClickListener(mOnClickListener);
		typeLayout.addView(name, layoutParams2);

		layoutParams2 = new LinearLayout.LayoutParams(
				UITools.XH(44), UITools.XH(48));
		triangle = new ImageView(getActivity());
		triangle.setBackgroundResource(R.drawable.triangle);
		triangle.setOnClickListener(mOnClickListener);
		typeLayout.addView(triangle, layoutParams2);

		filter = new ImageView(getActivity());
		filter.setBackgroundResource(R.drawable.filter_selector);
		filter.setOnClickListener(mOnClickListener);
		layoutParams2 = new LinearLayout.LayoutParams(
				UITools.XH(44), UITools.XH(48));
		layoutParams2.leftMargin = UITools.XH(45);
		typeLayout.addView(filter, layoutParams2);

		layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, UITools.XH(1));
		// A one-unit-high divider line under the type bar.
		ImageView view = new ImageView(getActivity());
		view.setBackgroundColor(0xffe4e5ea);
		contentLayout.addView(view, layoutParams2);

		// The drop-down sits 175 by 49 units over the grid, in a scroll view capped at 255 units
		// high.
		ScrollView scrollView = new MaxHeightScrollView(getActivity());
		scrollView.setVerticalScrollBarEnabled(false);

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				UITools.XH(98), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.setMargins(UITools.XH(175), UITools.XH(49), 0, 0);
		typeContentLayout = new LinearLayout(getActivity());
		typeContentLayout.setOrientation(LinearLayout.VERTICAL);
		typeContentLayout.setPadding(UITools.XH(10), UITools.XH(10),
				UITools.XH(10), UITools.XH(10));
		typeContentLayout.setBackgroundColor(0x7f000000);
		// Hidden at first; setTypeLayoutShow and setTypeLayoutGone switch it.
		typeContentLayout.setVisibility(View.GONE);
		vodListItemLayout.addView(scrollView, layoutParams3);
		scrollView.addView(typeContentLayout);

		layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.vod_list_grid, null);
		mPullToRefreshView = (PullToRefreshView) view1
				.findViewById(R.id.vod_list_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		gridView = (GridView) view1.findViewById(R.id.vod_list_gridview);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(android.R.color.transparent);
		// The grid shows three films per row.
		gridView.setNumColumns(3);
		gridAdapter = new VodListGridAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FilmItem filmItem = (FilmItem) gridAdapter.getItem(position);
				if (filmItem == null) {
					return;
				}
				// Saves the current type and cp and sets from to 1, so that if the view is rebuilt
				// without onCreate running again, initViews reselects the same type.
				n3A3_pageItem = new N3A3_PageItem();
				n3A3_pageItem.asset_id = package_id;
				n3A3_pageItem.category_id = category_id;
				n3A3_pageItem.cp_id = cp_id;
				from = 1;
				
				VodDetailFragment newFragment = new VodDetailFragment();
				Bundle b = new Bundle();
				b.putSerializable("film_item", filmItem);
				// The detail page gets the film and the active cp id.
				b.putString("cp_id", cp_id);
				newFragment.setArguments(b);
				
				replaceFragment(getActivity()
						.getSupportFragmentManager(),
						android.R.id.tabcontent, newFragment);
			}
		});
		contentLayout.addView(view1, layoutParams2);

		textViews = new ArrayList<CheckTextView>();
		// One checkable entry per category, carrying its ids for requests.
		for (int i = 0; i < typePageItems.size(); i++) {
			CheckTextView checkTextView = new CheckTextView(getActivity());
			N3A3_PageItem n3A3PageItem = typePageItems.get(i);
			String textName = n3A3PageItem.name;
			checkTextView.setText(textName);
			checkTextView.setCategory_id(n3A3PageItem.category_id);
			checkTextView.setAsset_id(n3A3PageItem.asset_id);
			checkTextView.setOnClickListener(mOnClickListener);
			textViews.add(checkTextView);
			typeContentLayout.addView(checkTextView);
			
			
			// A type is preselected only when a page item was given.
			if (n3A3_pageItem != null) {
				if (from == 0) {//从Fragment跳转过来的
					// Arrived from another screen: the first type is chosen, but cp_id comes from
					// the incoming item.
					if (i == 0){
						checkView = checkTextView;
						checkView.setChecked(true);
						oldCheckView = checkView;
						name.setText((checkView.getText()));
						package_id = n3A3PageItem.asset_id;
						category_id = n3A3PageItem.category_id;
						cp_id = n3A3_pageItem.cp_id;
						isRefreshMediaList();
					}

				} else if(from == 1) {//从详情页返回的 
					// Back from details: the entry matching both saved ids is chosen; if none
					// matches, nothing is selected and the tip below shows.
					if (n3A3_pageItem.asset_id.equals(checkTextView
							.getAsset_id())&&n3A3_pageItem.category_id.equals(checkTextView
									.getCategory_id())) {
						checkView = checkTextView;
						checkView.setChecked(true);
						oldCheckView = checkView;
						name.setText((checkView.getText()));
						package_id = n3A3PageItem.asset_id;
						category_id = n3A3PageItem.category_id;
						cp_id = n3A3_pageItem.cp_id;
						isRefreshMediaList();
					}

				}

			}
		}
		// No preselected type means no request was started, so the empty tip shows.
		if(checkView==null){
			showTips(true);
		}
		
		LinearLayout.LayoutParams filterLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		filterLayoutParams.topMargin = UITools.XH(49);
		filterLayout = new LinearLayout(getActivity());
		// 拦截触摸事件,避免穿透到下层列表
		filterLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the overlay.
				return true;
			}
		});
		// Semi-transparent black over the grid.
		filterLayout.setBackgroundColor(0xcc000000);
		filterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		filterLayout.setOrientation(LinearLayout.VERTICAL);
		vodListItemLayout.addView(filterLayout, filterLayoutParams);
		
		LinearLayout.LayoutParams filterContentScrollViewParams = new LayoutParams(
				UITools.XH(420), LayoutParams.WRAP_CONTENT,1.0f);
		
		filterContentScrollView = new ScrollView(getActivity());
		filterContentScrollView.setVerticalScrollBarEnabled(false);
		filterContentScrollView.setPadding(0, UITools.XH(10), 0, UITools.XH(10));
		
		filterContentLayout = new LinearLayout(getActivity());
		filterContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		filterContentLayout.setOrientation(LinearLayout.VERTICAL);
		filterContentScrollView.addView(filterContentLayout);
		
		// Hidden until the filter icon is tapped.
		filterLayout.setVisibility(View.GONE);
		filterLayout.addView(filterContentScrollView, filterContentScrollViewParams);
		
		LinearLayout.LayoutParams filterButtonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		filterButtonParams.bottomMargin = UITools.XH(10);
		filterButtonLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams buttonParams = new LayoutParams(
				UITools.XH(140), LayoutParams.WRAP_CONTENT);
		// Both buttons share these params, so each has the right margin.
		buttonParams.rightMargin = UITools.XH(30);
		
		cancelBtn = new Button(getActivity());
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setText("取消");
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(28));
		cancelBtn.setTextColor(Color.BLACK);
		cancelBtn.setBackgroundColor(0xffdddddd);
		cancelBtn.setOnClickListener(mOnClickListener);
		okBtn =new Button(getActivity());
		okBtn.setText("确定");
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setTextColor(Color.BLACK);
		okBtn.setBackgroundColor(0xff3d85b7);
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(28));
		okBtn.setOnClickListener(mOnClickListener);
		
		filterButtonLayout.addView(cancelBtn, buttonParams);
		filterButtonLayout.addView(okBtn, buttonParams);
		filterLayout.addView(filterButtonLayout,filterButtonParams);
		
		
		
	}
	
	private void showTips(boolean isShow){
		// Hides the progress view on every call, whichever way the tip is switched.
		view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
		if(isShow){
			// Raised so the tip draws above the content column, which was added after it.
			tips.bringToFront();
			tips.setVisibility(View.VISIBLE);
		}else{
			tips.setVisibility(View.GONE);
		}
	}

	@Override
	protected void upDateUI() {

	}

	@Override
	protected void error() {
		// Clears the grid and shows the error view; tapping it shows progress and runs requestData
		// again from the first page with the current filter.
		if (gridAdapter != null) {
			gridAdapter.clear();
		}
		view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
		view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
		view.findViewById(R.id.errorLoading).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						view.findViewById(R.id.errorLoading).setVisibility(
								View.GONE);
						view.findViewById(R.id.circularTextProgressbar).setVisibility(
								View.VISIBLE);
						requestData();
					}
				});
	}

	/**
	 * 点击筛选图标,获取筛选内容
	 */
	private void getFilterContent() {
		// 获取筛选条件
		if (isNeedToRefresh) {
				
			// Only when the rows are stale; the labels then arrive as MSG_GET_VIDEO_LABLE.
			GlobalApiTask.getInstance().N3AG1_GetVideoLabelTypeList(
					mHandler, MSG_GET_VIDEO_LABLE, package_id,
					category_id);
			
		}
	}

	/**
	 * 展现类型筛选的类型
	 */
	private void setTypeLayoutShow() {
		// Made visible before the height is read; before its first layout the height is 0, so the
		// slide starts from -255.
		typeContentLayout.setVisibility(View.VISIBLE);// 设置为可见

		float fromYDelta = -typeContentLayout.getHeight();
		if (fromYDelta == 0) {
			fromYDelta = -255;//尚未测量出高度时取默认值
		}
		// 影片类型滑入显示
		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, fromYDelta,
				Animation.ABSOLUTE, 0);
		anim.setDuration(300);
		// Slides down from above its own top edge over 300 ms.
		typeContentLayout.startAnimation(anim);

		Animation animation = new RotateAnimation(0.0f, 180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(300);
		// 保持变换的位置
		animation.setFillAfter(true);
		// Turns the triangle 180 degrees and keeps it there while the list is open.
		triangle.startAnimation(animation);

	}

	/**
	 * 隐藏类型筛选的类型
	 */
	private void setTypeLayoutGone() {

		// Slides up by its own height, the reverse of the show animation.
		float toYDelta = -typeContentLayout.getHeight();
		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, toYDelta);
		anim.setDuration(300);
		typeContentLayout.startAnimation(anim);

		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is set only after the slide ends, so the slide can be seen, and is posted
				// 10 ms later through a new Handler.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						typeContentLayout.setVisibility(View.GONE);// 隐藏布局
					}
				}, 10);
			}
		});

		Animation animation = new RotateAnimation(180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(300);
		// 保持变换的位置
		animation.setFillAfter(true);
		// Turns the triangle back to its closed position.
		triangle.startAnimation(animation);

	}

	/**
	 * 重新加载
	 */
	@Override
	protected void upDateMediaList() {
		// Loads the next page as a footer load, appended on arrival.
		initItemList(currentPage, UPDATA_COUNT, REQUEST_LISTVIEW_INFO);
	}

	/**
	 * 发送影片列表刷新请求
	 * 
	 * @param cPage
	 * @param count
	 * @param type
	 */
	private void initItemList(int cPage, int count, int type) {

		// Sends the current ids, label filter and cp with the page index and count; the reply
		// arrives under the given message code.
		GetFilmLableListParams params = new GetFilmLableListParams(package_id,
				category_id, 0, cPage, count, requestParams, "0",
				"0", cp_id, 1);
		GlobalApiTask.getInstance().N3AD7_GetMediaAssetsItemByLabels(mHandler,
				type, params);
		// Shows progress and hides any old tip while the request runs.
		view.findViewById(R.id.circularTextProgressbar).setVisibility(View.VISIBLE);
		showTips(false);
	}

	/**
	 * 请求数据
	 */
	private void requestData(){
		// Restarts paging: page 0 with UPDATA_COUNT items; the response under
		// MSG_GET_MEDIA_ASSETS_ITEM sets currentPage to 1.
		currentPage = 0;
		GlobalApiTask.getInstance().N3AD7_GetMediaAssetsItemByLabels(mHandler,
				MSG_GET_MEDIA_ASSETS_ITEM, new GetFilmLableListParams(package_id,
						category_id, 0, 0, UPDATA_COUNT, requestParams, "0", "0",
						cp_id, 1));
		view.findViewById(R.id.circularTextProgressbar).setVisibility(View.VISIBLE);
		showTips(false);
	}

	/**
	 * 加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With pageSize 3 and currentPage 3 no request is sent, and the footer spinner is closed
		// after one second.
		if (currentPage < pageSize) {
			initItemList(currentPage, UPDATA_COUNT, REQUEST_LISTVIEW_INFO);
		} else {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads everything loaded so far in one request from page 0: currentPage 2 asks for 24
		// items, and 0 or 1 asks for 12.
		int count = currentPage == 0 ? 1 : currentPage;
		initItemList(0, count * UPDATA_COUNT, REFRESH_LISTVIEW);
	}

	/**
	 * 限制最大高度的scrollView
	 */
	private class MaxHeightScrollView extends ScrollView {
		private Context mContext;

		public MaxHeightScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mContext = context;
		}

		public MaxHeightScrollView(Context context) {
			super(context);
			this.mContext = context;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measured as usual, then the height is capped at 255 units.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int maxcontentHeight=UITools.XH(255);
			int hight=this.getMeasuredHeight();
			// The width comes from the spec size, not from the measured width.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (hight>maxcontentHeight) {
				this.setMeasuredDimension(width, maxcontentHeight);
			}else {
				this.setMeasuredDimension(width, hight);
			}

		}
	}

	 /**
	  * Holds its own list, filled by replacing or appending from processMessage.
	  */
	 private class VodListGridAdapter extends BaseAdapter {
		ArrayList<FilmItem> filmList;

		public VodListGridAdapter() {
			super();
			filmList = new ArrayList<FilmItem>();
		}

		public void addInfoList(ArrayList<FilmItem> filmList) {
			// A null list is ignored and the current films stay.
			if (filmList != null) {
				this.filmList.addAll(filmList);
				notifyDataSetChanged();
			}
		}

		public void refreshItem(ArrayList<FilmItem> filmList) {
			if (filmList != null) {
				// Empties first so the grid shows only the new films.
				this.filmList.clear();
				this.filmList.addAll(filmList);
				notifyDataSetChanged();
			}
		}

		public void clear() {
			this.filmList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return filmList.size();
		}

		@Override
		public Object getItem(int position) {
			return filmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FilmItemView itemView;
			// Reuses a recycled FilmItemView and loads it with the film at this position.
			if (convertView != null) {
				itemView = (FilmItemView) convertView;
			} else {
				itemView = new FilmItemView(getActivity());
			}

			itemView.updateUI(filmList.get(position));
			return itemView;
		}

	} 
}
