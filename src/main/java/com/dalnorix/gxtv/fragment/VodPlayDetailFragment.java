/*
 * Shows the text details of the video being played, taken from the PlayerIntentParams passed to
 * newInstance. The params travel in the fragment arguments under "params" and are read back in
 * onCreate. onCreateView binds the text views and fills them through upDateUI, which can be called
 * again with new params once the view exists.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfoStruct;
import com.dalnorix.gxtv.R;

public class VodPlayDetailFragment extends Fragment {
	private TextView filmName;
	private TextView filmScore;
	private TextView filmPart;
	private TextView filmTime;
	private TextView filmArea;
	private TextView filmType;
	private TextView filmDirect;
	private TextView filmStar;
	private TextView filmPlayedCount;
	private TextView filmDetail;
	private PlayerIntentParams params;
	private View view;

	/**
	 * Storing the params as arguments rather than only in a field lets onCreate read them back
	 * when the system recreates the fragment.
	 */
	public static VodPlayDetailFragment newInstance(PlayerIntentParams params) {
		VodPlayDetailFragment fragment = new VodPlayDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("params", params);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = (PlayerIntentParams) getArguments().getSerializable("params");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_vod_play_detail, container, false);
		filmName = (TextView) view.findViewById(R.id.vod_film_name);
		filmScore = (TextView) view.findViewById(R.id.vod_film_score);
		filmPart = (TextView) view.findViewById(R.id.vod_film_part);
		filmTime = (TextView) view.findViewById(R.id.vod_film_time);
		filmArea = (TextView) view.findViewById(R.id.vod_film_area);
		filmType = (TextView) view.findViewById(R.id.vod_film_type);
		filmDirect = (TextView) view.findViewById(R.id.vod_film_direct);
		filmStar = (TextView) view.findViewById(R.id.vod_film_star);
		filmPlayedCount = (TextView) view.findViewById(R.id.vod_film_played_count);
		filmDetail = (TextView) view.findViewById(R.id.vod_film_detail);
		upDateUI(params);
		return view;
	}

	public void upDateUI(PlayerIntentParams params) {
		// When params or its video info is null nothing is written, so the views keep whatever the
		// layout gave them.
		if (params != null && params.nns_videoInfo != null) {
			VideoInfoStruct infoStruct = params.nns_videoInfo;
			filmName.setText(infoStruct.film_title);
			// Each label is joined directly to the raw field value; the synopsis in filmDetail is
			// shown without a label.
			filmScore.setText("评分:" + infoStruct.film_point + "分");
			filmTime.setText("上映时间:" + infoStruct.film_show_time);
			filmArea.setText("地区:" + infoStruct.film_area);
			filmType.setText("类型:" + infoStruct.kind);
			filmDirect.setText("导演:" + infoStruct.film_director);
			filmStar.setText("主演:" + infoStruct.film_actor);
			filmPlayedCount.setText("总播放:" + infoStruct.film_play_count);
			filmDetail.setText(infoStruct.film_desc);
		}
	}
}
