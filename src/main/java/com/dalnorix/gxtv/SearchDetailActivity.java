/*
 * Shows the details of one film and a grid of content-provider icons for it. The film arrives as
 * the "film_item" intent extra. onCreate sets up the image loader and views, then requests the
 * video info. The handler takes the reply, requests the CP list and fills the text views. The CP
 * list reply refills the grid, and tapping an icon opens VodDetailActivity for that provider's
 * copy. The progress indicator is hidden wherever this chain stops: there is no film item, the
 * info reply is null, or the CP list reply arrives.
 */
package com.dalnorix.gxtv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.VideoCpItem;
import com.dalnorix.core.domain.VideoInfoStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetVideoCpList;
import com.dalnorix.gxtv.widget.TitleWidget;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchDetailActivity extends BasicActivity {
	/**
	 * Message codes passed to GlobalApiTask so mHandler can tell the two replies apart when they
	 * come back.
	 */
	protected static final int MSG_GET_VIDEO_DETAIL = 5;
	protected static final int MSG_GET_CP_LIST = 6;
	protected TitleWidget titleWidget;
	private LinearLayout titleLayout;
	private ImageView image;
	private TextView title;
	private TextView year;
	private TextView director;
	private TextView actor;
	private TextView area;
	private TextView type;
	private TextView introduce;
	private TextView text;
	private ScrollView scrollView;
	private GridView gridView;
	private GridAdapter adapter;
	/**
	 * Read by getCPList and by the grid click handler. Both run only after a non-null film item
	 * started the request chain, because the grid gets items only from the CP list reply.
	 */
	private FilmItem filmItem;
	private Context mContext;
	private VideoInfoStruct videoInfoStruct;

	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions options = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		mContext = this;
		titleWidget = (TitleWidget) findViewById(R.id.base_title);
		imageLoader = ImageLoader.getInstance();
		// init is called on the shared ImageLoader singleton each time this activity is created,
		// using the library's default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// One set of options for both the poster and the grid icons: exact scaling, with caching
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
				.cacheInMemory().cacheOnDisc().build();
		titleWidget.setTitleBackIsShow();
		titleWidget.setOnClickBackListener(new TitleWidget.OnClickBackListener() {
			@Override
			public void back() {
				finish();
			}
		});
		titleWidget.setTitleText("详情");
		initViews();
		// Null when the extra is missing or was not set, and then nothing is requested.
		filmItem = (FilmItem) getIntent().getSerializableExtra("film_item");
		if (filmItem != null) {
			getVideoInfos(filmItem.video_id, filmItem.video_type);
		} else {
			findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
		}
	}

	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		image = (ImageView) findViewById(R.id.search_detail_image);
		UITools.setViewSize(image, 135, 210);
		UITools.setViewMargin(image, 0, 0, UITools.XH(20), 0);
		title = (TextView) findViewById(R.id.search_detail_title);
		year = (TextView) findViewById(R.id.search_detail_year);
		director = (TextView) findViewById(R.id.search_detail_director);
		actor = (TextView) findViewById(R.id.search_detail_actor);
		area = (TextView) findViewById(R.id.search_detail_area);
		type = (TextView) findViewById(R.id.search_detail_type);
		introduce = (TextView) findViewById(R.id.search_detail_introduce);
		text = (TextView) findViewById(R.id.search_detail_text);
		// The intro scroll view gets new LinearLayout params with a fixed XH(150) height and a top
		// margin, replacing those from the layout file.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(150));
		params.setMargins(0, UITools.XH(20), 0, 0);
		scrollView = (ScrollView) findViewById(R.id.search_detail_scroll);
		scrollView.setLayoutParams(params);
		UITools.setViewMargin(text, UITools.XH(20), 0, 0, 0);
		UITools.setTextViewSize(title, 30);
		UITools.setTextViewSize(year, 20);
		UITools.setTextViewSize(director, 20);
		UITools.setTextViewSize(actor, 20);
		UITools.setTextViewSize(area, 20);
		UITools.setTextViewSize(type, 20);
		UITools.setTextViewSize(introduce, 20);
		UITools.setTextViewSize(text, 20);
		gridView = (GridView) findViewById(R.id.search_detail_grid);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns the VideoCpItem at the same index in the adapter's list.
				VideoCpItem cpItem = (VideoCpItem) adapter.getItem(position);
				// video_type is a string on the CP item but is passed on as an int. A value of "2"
				// becomes 2, while a non-numeric value such as "" leaves type at 0 and the
				// activity still starts.
				int type = 0;
				try {
					type = Integer.valueOf(cpItem.video_type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent().setClass(mContext,
						VodDetailActivity.class);
				// Package and category come from the searched film, while video id, type and CP
				// name come from the tapped provider entry.
				intent.putExtra("package_id", filmItem.package_id);
				intent.putExtra("category_id", filmItem.category_id);
				intent.putExtra("video_id", cpItem.video_id);
				intent.putExtra("video_type", type);
				intent.putExtra("cp_name", cpItem.cp_name);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only sends the request. The result comes back later on mHandler as MSG_GET_VIDEO_DETAIL,
	 * with a VideoInfoStruct in msg.obj or null.
	 */
	private void getVideoInfos(String video_id, int video_type) {
		GlobalApiTask.getInstance().N3AA3_GetVideoInfo(mHandler,
				MSG_GET_VIDEO_DETAIL, video_id, video_type);
	}

	/**
	 * Built from the film item's ids plus an empty final argument. The reply comes back as
	 * MSG_GET_CP_LIST with an ArrayList<VideoCpItem> in msg.obj.
	 */
	private void getCPList() {
		GlobalApiTask
				.getInstance()
				.N3AA16_GetVideoCpList(
						mHandler,
						MSG_GET_CP_LIST,
						new GetVideoCpList(filmItem.video_id,
								filmItem.video_type, filmItem.package_id,
								filmItem.category_id, ""));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * replies are handled on that thread and may touch views.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_VIDEO_DETAIL:
				if (msg.obj != null) {
					VideoInfoStruct vInfo = (VideoInfoStruct) msg.obj;
					videoInfoStruct = vInfo;
					// The CP list is requested only after a successful detail reply. The progress
					// indicator stays visible until that second reply arrives.
					getCPList();
					updateViews(vInfo);
				} else {
					findViewById(R.id.circularTextProgressbar).setVisibility(
							View.GONE);
				}
				break;
			case MSG_GET_CP_LIST:
				// The progress indicator is hidden when the CP list reply arrives, whether or not
				// it carries data, or when no CP list is requested.
				findViewById(R.id.circularTextProgressbar).setVisibility(
						View.GONE);
				if (msg.obj != null) {
					// This cast relies on the API delivering this list type for MSG_GET_CP_LIST.
					ArrayList<VideoCpItem> cpItemList = (ArrayList<VideoCpItem>) msg.obj;
					adapter.addItems(cpItemList);
				}
				break;
			}
		};
	};

	protected void error() {
		
	}
	
	private void updateViews(VideoInfoStruct vInfo) {
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(vInfo.film_img_v, image, options);
		title.setText(vInfo.film_title);
		// Only the text before the first hyphen of the show time is displayed, so a value that
		// starts with a year and a hyphen shows just the year.
		year.setText("年份:" + vInfo.film_show_time.split("-")[0] + "年");
		director.setText("导演:" + vInfo.film_director);
		actor.setText("演员:" + vInfo.film_actor);
		area.setText("地区:" + vInfo.film_area);
		type.setText("类型:" + vInfo.kind);
		// The two leading full-width spaces indent the first line of the intro.
		introduce.setText("　　简介:" + vInfo.film_desc);
	}

	/**
	 * Holds the provider entries behind the grid. Each call to addItems replaces the whole list.
	 */
	private class GridAdapter extends BaseAdapter {

		private ArrayList<VideoCpItem> cpItemList = new ArrayList<VideoCpItem>();

		private void addItems(ArrayList<VideoCpItem> cpItemList) {
			// Clearing before addAll means a repeated reply replaces the items rather than
			// duplicating them.
			this.cpItemList.clear();
			this.cpItemList.addAll(cpItemList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cpItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return cpItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView cpItem = null;
			// Recycled views are reused as ImageViews, because getView only ever creates
			// ImageViews.
			if (convertView != null) {
				cpItem = (ImageView) convertView;
			} else {
				cpItem = new ImageView(mContext);
			}
			// The placeholder is set first so that a recycled view does not keep showing the
			// previous provider's icon while the new one loads.
			cpItem.setImageResource(R.drawable.bj_icon);
			cpItem.setLayoutParams(new AbsListView.LayoutParams(UITools.XH(100), UITools.XH(100)));
			imageLoader.displayImage(cpItemList.get(position).cp_img_s, cpItem, options);
			return cpItem;
		}

	}
}
