/*
 * Fetches a list of live channels, sorts them alphabetically by the pinyin of their names and
 * shows them in a grid with sticky letter headers, next to a clickable letter index. newInstance
 * stores the id and type, and onCreate reads them back. onViewCreated builds the views and starts
 * loadChannel when the network is up. GlobalApiTask delivers the result to mHandler, which calls
 * processMessage. processMessage computes first letters, fills index and existedIndex, builds the
 * adapter and wires both click listeners. Tapping a channel opens a detail activity chosen by
 * type.
 */
package com.dalnorix.gxtv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ei.app.application.App;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmItemStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.utils.CommonUtils;
import com.dalnorix.gxtv.BroadcastDetailActivity;
import com.dalnorix.gxtv.LiveDetailActivity;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.adapter.AlphabetIndexAdapter;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.dalnorix.utils.NetworkUtil;
import com.dalnorix.utils.PinYinUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexedChannelFragment extends Fragment{
	/**
	 * The type picks both the request category in loadChannel and the detail activity opened on a
	 * channel tap.
	 */
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_BROADCAST = 2;

	private String id;
	
	private StickyGridHeadersGridView channelGird;
	private AlphabetIndexAdapter adapter;
	private ListView alphaList;
	private int type = TYPE_VIDEO;
	/**
	 * Accepted first letters; any pinyin starting with anything else is regrouped under "#".
	 */
	private String[] alpha = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private List<String> index = new ArrayList<String>();
	/**
	 * First letters that actually occur in the current list, in display order; this backs the side
	 * index.
	 */
	private List<String> existedIndex = new ArrayList<String>();
	// Fetching
	private ImageView ivLoading;
	private RotateAnimation loadingAnima;
	private View noNetworkErrorView;
/**
 * Created without a Looper argument, so it binds to the looper of the thread that constructs the
 * fragment; the API task answers through it.
 */
protected Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
		}
	};
	
	/**
	 * Arguments go in a Bundle so they survive fragment recreation; onCreate reads them back under
	 * the same keys.
	 */
	public static IndexedChannelFragment newInstance(String id, int type) {
		IndexedChannelFragment fragment = new IndexedChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built through newInstance; otherwise getArguments() is null and
		// this throws.
		id = getArguments().getString("id");
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_alphabetindex_live_sort, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Spins 0 to 358 degrees around the view centre, once per second, forever, until
		// stopLoading cancels it.
		loadingAnima = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnima.setInterpolator(new LinearInterpolator());
		loadingAnima.setDuration(1000);
		loadingAnima.setRepeatCount(Animation.INFINITE);
		
		channelGird = (StickyGridHeadersGridView) view.findViewById(R.id.live_grid);
		alphaList = (ListView) view.findViewById(R.id.alphaList);
		ivLoading = (ImageView) view.findViewById(R.id.imgProgress);
		noNetworkErrorView = view.findViewById(R.id.layoutError);

		// Kept hidden until processMessage has filled it, then shown after a delay.
		channelGird.setVisibility(View.INVISIBLE);

		// Offline, no request is made and the spinner is never started; only the error view shows.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			noNetworkErrorView.setVisibility(View.GONE);
			loadChannel();
		} else {
			noNetworkErrorView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void processMessage(Message msg) {
		// Runs first, so the spinner stops even when the message carries no data.
		stopLoading();
		if (null == msg || null == msg.obj)
			return;
		final FilmItemStruct filmStruct = (FilmItemStruct) msg.obj;
		// 计算拼音
		for (FilmItem filmItem : filmStruct.filmList) {
			filmItem.chinesePinyin = PinYinUtil
					.getStringPinYin(filmItem.film_name);
			// Uppercased so the first character can be matched against the entries of alpha.
			filmItem.chinesePinyin = filmItem.chinesePinyin.toUpperCase();
		}

		index.addAll(Arrays.asList(alpha));

		existedIndex.clear();
		for (FilmItem film : filmStruct.filmList) {
			// For example, the pinyin "3DJUCHANG" starts with "3", which is not in index, so it
			// becomes "#DJUCHANG". An empty pinyin string would make substring throw here.
			String fstPinyin = film.chinesePinyin.substring(0, 1);
			if(!index.contains(fstPinyin)) {
				film.chinesePinyin = "#"+film.chinesePinyin.substring(1);
			}
			if (!existedIndex.contains(film.chinesePinyin
					.substring(0, 1))) {
				existedIndex.add(film.chinesePinyin.substring(0, 1));
			}
		}
		
		Collections.sort(index);
		// Letters ascend and "#" goes last, e.g. ["#","C","A"] becomes ["A","C","#"].
		Collections.sort(existedIndex, new AlphaComparator());
		// Only the first letter is compared, and Collections.sort is stable, so channels that
		// share a letter keep their server order.
		Collections.sort(filmStruct.filmList, new PinyinComparator());
		
		adapter = new AlphabetIndexAdapter(App.getInstance(),
				filmStruct.filmList, R.layout.header_item,
				R.layout.live_item_view);
		channelGird.setAdapter(adapter);
		channelGird.setAreHeadersSticky(true);
		
		// 分组gridview点击事件
		channelGird.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
				try {
					FilmItem filmItem = filmStruct.filmList.get(position);
					
					if (null != filmItem) {
						// A second tap within the fast-click window only shows a toast.
						if (CommonUtils.isFastDoubleClick()) {
							CustomToast.show(getActivity(), getActivity().getText(R.string.toast_tip));
							return;
						}
						Intent intent;
						if (type == TYPE_VIDEO) {
							// 移动直播
							intent = new Intent(getActivity(), LiveDetailActivity.class);
						} else {
							// 广播直播
							intent = new Intent(getActivity(),BroadcastDetailActivity.class);
						}
						// FilmItem must be Serializable or Parcelable for this putExtra overload
						// to accept it.
						intent.putExtra("film_item", filmItem);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
		
		// index 视图控制
		alphaList.setAdapter(new ArrayAdapter<String>(App.getInstance(),
				R.layout.alpha_index_item, R.id.text, existedIndex));
		alphaList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 字母，相应进行分组处理
				char temp = existedIndex.get(position).charAt(0);
				// 根据每个分组中文类别（拼音）得到分组的位置
				int p = adapter.getPositionForSection(temp);
				// -1 means the adapter has no section for that letter. Otherwise the section
				// position is turned into a grid position using the current column count.
				if (p != -1) {
					// 通过分组头位置、所在列表分布、按几列显示求出位置进行跳转
					channelGird.setSelection(adapter.getGridPosition(p, channelGird.getNumColumns()));
				}
			}
		});
		// 重新计算ListView的高度
		UITools.setListViewHeightBasedOnChildren(alphaList);
		if (filmStruct.filmList == null || filmStruct.filmList.size() == 0) {
			alphaList.setVisibility(View.GONE);
		} else {
			alphaList.setVisibility(View.VISIBLE);
		}

		// 加载完成,gridview显示
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				channelGird.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}
	
	class AlphaComparator implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			String lhs_first = lhs.substring(0, 1);
			String rhs_first = rhs.substring(0, 1);
			// A left-hand "#" always returns 1, so it sorts after every other letter.
			if (!lhs_first.equals("#")) {
				if (rhs_first.equals("#")) {
					return -1;
				} else {
					return lhs_first.compareTo(rhs_first);
				}
			} else {
				return 1;
			}
		}
	}
	
	class PinyinComparator implements Comparator<FilmItem> {
		@Override
		public int compare(FilmItem lhs, FilmItem rhs) {
			String lhs_first = lhs.chinesePinyin.substring(0, 1);
			String rhs_first = rhs.chinesePinyin.substring(0, 1);
			if (!lhs_first.equals("#")) {
				if (rhs_first.equals("#")) {
					return -1;
				} else {
					return lhs_first.compareTo(rhs_first);
				}
			} else {
				// Two "#" entries compare equal, so their relative order is left to the stable
				// sort.
				return rhs_first.equals("#") ? 0 : 1;
			}
		}
	}
	
	private void loadChannel() {
		startLoading();
		// Both branches send mHandler and type to the same API call; only the category string
		// differs.
		if (type == TYPE_BROADCAST) {
			// 广播直播
			GlobalApiTask.getInstance().N3AD2_GetMediaAssetsItemList(mHandler,type,new GetFilmItemParams("radio_live",id,0,1000,1));
		} else {
			// 视频直播
			GlobalApiTask.getInstance().N3AD2_GetMediaAssetsItemList(mHandler,type, new GetFilmItemParams(
							"mobile_live_v2", id, 0, 1000, 1));
		}
	}
	
	/**
	 * Needs onViewCreated to have run first, because startLoading touches ivLoading and
	 * loadingAnima.
	 */
	public void refreshData() {
		loadChannel();
	}

	private void startLoading() {
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.setAnimation(loadingAnima);
		// setAnimation only attaches the animation; startNow makes it run at once.
		loadingAnima.startNow();
	}

	private void stopLoading() {
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		loadingAnima.cancel();
	}
	
}
