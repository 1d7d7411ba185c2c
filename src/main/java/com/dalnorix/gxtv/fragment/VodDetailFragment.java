/*
 * Shows the detail page for one film and the grid of content providers that carry it. onCreateView
 * reads a FilmItem and an optional cp_id from the arguments and asks GlobalApiTask for the video
 * info. Results come back to processMessage through mHandler under the two message codes. A
 * non-null detail result reveals the hidden detail layout, fills the text views and only then
 * requests the provider list, which needs filmItem's ids; a null result shows the retry view
 * instead. Tapping a provider logo opens VodDetailActivity for that provider's video.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.VideoCpItem;
import com.dalnorix.core.domain.VideoInfoStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetVideoCpList;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.VodDetailActivity;
import com.dalnorix.gxtv.widget.TitleWidget;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class VodDetailFragment extends BaseFragment {
	private LinearLayout titleLayout;

	private ImageView image;
	private TextView title;
	private TextView year;
	private TextView area;
	private TextView type;

	private TextView director;
	private TextView actor;
	private TextView introduce;

	private TextView text;

	private GridView gridView;
	private GridAdapter adapter;

	private ScrollView scrollView;

	protected static final int MSG_GET_VIDEO_DETAIL = 5;
	protected static final int MSG_GET_CP_LIST = 6;

	private View vodDetailLayout;

	private VideoInfoStruct videoInfoStruct;

	private FilmItem filmItem;

	/**
	 * Optional provider filter from the arguments; when non-empty, the provider grid is cut down
	 * to the one matching entry, and it is also passed along in the provider-list request.
	 */
	private String cp_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.view_vod_detail);
		titleWidget.setTitleBackIsShow();
		titleWidget.setOnClickBackListener(new TitleWidget.OnClickBackListener() {
			@Override
			public void back() {
				// The back button pops this fragment off the activity's back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		titleWidget.setTitleText("详情");
		initViews();
		filmItem = (FilmItem) getArguments().getSerializable("film_item");
		cp_id = getArguments().getString("cp_id");
		// Without a FilmItem no request is made, so the detail layout stays hidden and nothing
		// else loads.
		if (filmItem != null) {
			getVideoInfos(filmItem.video_id, filmItem.video_type);
		}
		vodDetailLayout = view.findViewById(R.id.vod_detail_layout);
		// Kept hidden until a non-null detail result arrives in processMessage.
		vodDetailLayout.setVisibility(View.GONE);
		return view;
	}

	private void initViews() {
		titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);

		image = (ImageView) view.findViewById(R.id.void_detail_image);
		UITools.setViewSize(image, 135, 210);
		UITools.setViewMargin(image, 0, 0, UITools.XH(20), 0);
		title = (TextView) view.findViewById(R.id.void_detail_title);
		year = (TextView) view.findViewById(R.id.void_detail_year);
		director = (TextView) view.findViewById(R.id.void_detail_director);
		actor = (TextView) view.findViewById(R.id.void_detail_actor);
		area = (TextView) view.findViewById(R.id.void_detail_area);
		type = (TextView) view.findViewById(R.id.void_detail_type);
		introduce = (TextView) view.findViewById(R.id.void_detail_introduce);
		text = (TextView) view.findViewById(R.id.void_detail_text);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				UITools.XH(150));
		params.setMargins(0, UITools.XH(20), 0, 0);
		scrollView = (ScrollView) view.findViewById(R.id.vod_detail_scroll);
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

		gridView = (GridView) view.findViewById(R.id.void_detail_grid);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoCpItem cpItem = (VideoCpItem) adapter.getItem(position);
				// A video_type that is not a number falls back to 0 instead of stopping the
				// launch; for example "3" gives 3 and "abc" gives 0.
				int type = 0;
				try {
					type = Integer.valueOf(cpItem.video_type);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent().setClass(getActivity(), VodDetailActivity.class);
				// Package and category come from the film this page was opened for, while the
				// video id and name come from the tapped provider's entry.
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
	protected void upDateUI() {

	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case MSG_GET_VIDEO_DETAIL:
			// A null result is treated as a failure and shows the retry view.
			if (msg.obj == null) {
				error();
			}
			else {
				vodDetailLayout.setVisibility(View.VISIBLE);
				VideoInfoStruct vInfo = (VideoInfoStruct) msg.obj;
				videoInfoStruct = vInfo;
				// The provider list is requested only here, after the detail has arrived, so
				// filmItem is known to be non-null when getCPList reads its ids.
				getCPList();
				updateViews(vInfo);
			}
			break;
		case MSG_GET_CP_LIST:
			// The progress indicator is hidden whether or not a list came back; a null list leaves
			// the grid as it was.
			view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
			if (msg.obj != null) {
				ArrayList<VideoCpItem> cpItemList = (ArrayList<VideoCpItem>) msg.obj;
				ArrayList<VideoCpItem> appointCpItem = new ArrayList<VideoCpItem>();
				// With a cp_id given, only the matching provider is shown
				if (!TextUtils.isEmpty(cp_id)) {
					// Keeps only the first entry whose cp_id matches; for example, with entries A,
					// B, C and cp_id "B" the grid shows just B, and with cp_id "D" the grid is
					// emptied.
					for (VideoCpItem cpItem : cpItemList) {
						if (cp_id.equals(cpItem.cp_id)) {
							appointCpItem.add(cpItem);
							break;
						}
					}
					adapter.addItems(appointCpItem);
				}
				else {
					adapter.addItems(cpItemList);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void upDateMediaList() {

	}

	@Override
	protected void error() {
		// Shows the retry view; tapping it hides itself, brings back the progress indicator and
		// repeats the detail request, which starts the whole load chain again.
		view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
		view.findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
		view.findViewById(R.id.errorLoading).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.findViewById(R.id.errorLoading).setVisibility(View.GONE);
				view.findViewById(R.id.circularTextProgressbar).setVisibility(View.VISIBLE);
				if (filmItem != null) {
					getVideoInfos(filmItem.video_id, filmItem.video_type);
				}
			}
		});
	}

	private void getVideoInfos(String video_id, int video_type) {
		GlobalApiTask.getInstance().N3AA3_GetVideoInfo(mHandler, MSG_GET_VIDEO_DETAIL, video_id, video_type);
	}

	private void getCPList() {
		GlobalApiTask.getInstance().N3AA16_GetVideoCpList(mHandler, MSG_GET_CP_LIST,
				new GetVideoCpList(filmItem.video_id, filmItem.video_type, filmItem.package_id, filmItem.category_id,
						cp_id));
	}

	private void updateViews(VideoInfoStruct vInfo) {
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		UITools.displayImage(vInfo.film_img_v, image, R.drawable.bj_movie);
		title.setText(vInfo.film_title);
		// Only the part before the first dash is shown as the year: a show time of "2010-05-01"
		// yields "2010", and a value without a dash is shown whole.
		year.setText("年份:" + vInfo.film_show_time.split("-")[0] + "年");
		director.setText("导演:" + vInfo.film_director);
		actor.setText("演员:" + vInfo.film_actor);
		area.setText("地区:" + vInfo.film_area);
		type.setText("类型:" + vInfo.kind);
		introduce.setText("　　简介:" + vInfo.film_desc);
	}

	/**
	 * Holds the provider entries shown as logos; each position's row id is the position itself,
	 * and the click handler reads entries back through getItem.
	 */
	private class GridAdapter extends BaseAdapter {
		private ArrayList<VideoCpItem> cpItemList = new ArrayList<VideoCpItem>();

		private void addItems(ArrayList<VideoCpItem> cpItemList) {
			// Replaces rather than appends, so a repeated provider-list result does not duplicate
			// logos.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled cell is reused as it is, since every cell this adapter creates is a bare
			// ImageView; size and logo are set again in both cases.
			if (convertView != null) {
				imageView = (ImageView) convertView;
			}
			else {
				imageView = new ImageView(getActivity());
			}
			imageView.setLayoutParams(new AbsListView.LayoutParams(UITools.XH(100), UITools.XH(100)));
			UITools.displayLogoImage(cpItemList.get(position).cp_img_s, imageView, R.drawable.bj_icon);
			return imageView;
		}

	}

}
