/*
 * A home-page section with a title bar, a "更多" link and a body that is either a three-column grid
 * of page items or an ActivityPagerWidget carousel. updateView reads the Page type: type 1 shows
 * the grid and the link, and type 2 shows the carousel and hides the link. Any other type keeps
 * whatever was shown before and only updates the title. Grid taps and the link replace the
 * fragment in android.R.id.tabcontent with a VOD detail or VOD list fragment, which requires the
 * Context to be a FragmentActivity.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.fragment.BaseFragment;
import com.dalnorix.gxtv.fragment.HomeFragment;
import com.dalnorix.gxtv.fragment.VodDetailFragment;
import com.dalnorix.gxtv.fragment.VodListFragment;
import com.dalnorix.model.Page;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

/**
 * 富媒体轮播控件( 单个 )
 *
 */
public class MediaItemWidget extends LinearLayout implements View.OnClickListener {

	protected static final int UPDATA_DATA = 1;
	private Context mContext;
	private TextView textView;
	private TextView moreView;
	private GridView gridView;
	private GridAdapter adapter;
	private Page page;
	/**
	 * Holds the type of the last page passed to updateView and starts at 0. The adapter gives type
	 * 0 the 8-item cap, and the grid click listener acts only when the type is 1.
	 */
	private int type;
	private ActivityPagerWidget pagerWidget;

	public MediaItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initVisws();
	}

	public MediaItemWidget(Context context) {
		super(context);
		mContext = context;
		initVisws();
	}

	private void initVisws() {
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.media_title, this);
		RelativeLayout mediaTitleLayout = (RelativeLayout) view
				.findViewById(R.id.media_title_layout);
		mediaTitleLayout.setBackgroundResource(R.drawable.title_column);
		mediaTitleLayout.getLayoutParams().height = UITools.XH(51);
		
		ImageView titleView = (ImageView) view
				.findViewById(R.id.media_titleView);
		RelativeLayout.LayoutParams titleView_lp = new RelativeLayout.LayoutParams(UITools.XH(6),UITools.XH(6));
		titleView_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView_lp.setMargins(UITools.XH(20), 0, UITools.XH(20), 0);
		titleView.setBackgroundResource(R.drawable.ico_column);
		titleView.setLayoutParams(titleView_lp);
		
		textView = (TextView) view.findViewById(R.id.media_textView);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		
		moreView = (TextView) view.findViewById(R.id.media_moreView);
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		moreView.setPadding(0, 0, UITools.XH(28), 0);
		moreView.setText("更多");

		moreView.setOnClickListener(this);
		
		// LayoutParams here is LinearLayout.LayoutParams, inherited as a nested class name.
		LayoutParams activityPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		pagerWidget = new ActivityPagerWidget(mContext);
		
		pagerWidget.setLayoutParams(activityPagerParams);
		
		addView(pagerWidget);
		
		LayoutParams gridViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridView = new NoScrollGridView(mContext);
		gridView.setVerticalScrollBarEnabled(false);
		// The transparent selector hides the grid's default pressed and selected highlight.
		gridView.setSelector(android.R.color.transparent);
		addView(gridView);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setLayoutParams(gridViewParams);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items open only in grid mode. The tapped item is converted to a FilmItem and
				// passed under "film_item" to VodDetailFragment.
				if (type==1) {
					N3A3_PageItem pageItem = (N3A3_PageItem) adapter.getItem(arg2);
					if (pageItem!=null) {
						//切换 vod详情页
						VodDetailFragment newFragment = new VodDetailFragment();
						Bundle b = new Bundle();
						//pageItem 转换成 FilmItem
						b.putSerializable("film_item", HomeFragment.convertN3A3_PageItemToFilmItem(pageItem));
						newFragment.setArguments(b);
						// This cast throws ClassCastException if the widget was built with a
						// context that is not a FragmentActivity.
						BaseFragment.replaceFragment(((FragmentActivity)mContext).getSupportFragmentManager(), android.R.id.tabcontent, newFragment);
					}
				}
			}
		});
	}
	
	/**
	 * 更新数据
	 * @param page
	 */
	public void updateView(Page page) {
		// A null page leaves the widget unchanged.
		if (page != null) {
			this.page = page;
			type=page.getType();
			if(type==1){
				//网格类型
				gridView.setVisibility(View.VISIBLE);
				pagerWidget.setVisibility(View.GONE);
				gridView.setNumColumns(3);
				// The adapter copies the list into its own, so later additions to or removals from
				// the page's list are not seen until updateView runs again.
				adapter.addItems(page.getN3a3_PageItems());
				moreView.setVisibility(View.VISIBLE);
			}else if(type==2){
				//轮播图
				gridView.setVisibility(View.GONE);
				pagerWidget.setVisibility(View.VISIBLE);
				pagerWidget.setInfos(page);
				pagerWidget.updataCheckButton();
				moreView.setVisibility(View.GONE);
			}
			textView.setText(page.getName());
		}
	}
	
	/**
	 * 适配器
	 *
	 */
	private class GridAdapter extends BaseAdapter {
		
		private ArrayList<N3A3_PageItem> n3a3_PageItems = new ArrayList<N3A3_PageItem>();

		/**
		 * It replaces the adapter's contents rather than appending to them.
		 */
		private void addItems(ArrayList<N3A3_PageItem> n3a3_PageItems) {
			this.n3a3_PageItems.clear();
			this.n3a3_PageItems.addAll(n3a3_PageItems);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Caps the visible count at 8 for type 0 and at 6 for any other type. For example, 10
			// items with type 1 give 6 cells, which is two rows of the three-column grid. A
			// shorter list shows its full size.
			int i = 0;
			if (type==0) {
				i = n3a3_PageItems.size() > 8 ? 8 : n3a3_PageItems.size();
			}else {
				i = n3a3_PageItems.size() > 6 ? 6 : n3a3_PageItems.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return n3a3_PageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any recycled view is cast to FilmItemView, which holds because this adapter creates
			// no other kind of view.
			FilmItemView filmItemView = convertView != null ? (FilmItemView) convertView
					: new FilmItemView(mContext);
			filmItemView.updateUI(n3a3_PageItems.get(position));
			return filmItemView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_moreView:
			// A tap before the first updateView does nothing.
			if (page == null)
				return;
			if (page.getType() == 1) {
				//切换 vodlist
				if (page.getVideoList() == null)
					return;
				if (page.getVideoList() == null)
					return;
				VodListFragment newFragment = new VodListFragment();
				// A bare N3A3_PageItem carries only the category and asset ids of the page's video
				// list to VodListFragment, with "from" set to 1 alongside.
				N3A3_PageItem n3A3PageItem = new N3A3_PageItem();
				n3A3PageItem.category_id = page.getVideoList().getCategory_id();
				n3A3PageItem.asset_id = page.getVideoList().getAsset_id();
				Bundle b = new Bundle();
				b.putSerializable("pageItem", n3A3PageItem);
				b.putInt("from", 1);
				newFragment.setArguments(b);
				BaseFragment.replaceFragment(((FragmentActivity)mContext).getSupportFragmentManager(), android.R.id.tabcontent, newFragment);
				
			}			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Adds no behaviour of its own over MaxGrideView.
	 */
	class NoScrollGridView extends MaxGrideView{

        public NoScrollGridView(Context context) {
            super(context);  
        }  
  
        public NoScrollGridView(Context context, AttributeSet attrs) {  
            super(context, attrs);  
        }  
    }
	
}
