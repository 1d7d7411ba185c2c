/*
 * Shows the detail page of one video-on-demand title. It reads the title's ids and playback
 * position from the launching Intent, takes a saved position from the user's play records when one
 * matches, and requests the full video info. When that info arrives, it builds a detail page and,
 * for titles with more than one episode, an episode-picker page in a ViewPager, then hands the
 * params to refreshPlayerWidget. Every server call posts its reply to the one mHandler under a
 * request code, so each follow-up step runs in handleMessage on the main thread. The collect and
 * follow buttons change entries both in the UserCPLLogic cache and on the server, and send users
 * who are not logged in to LoginActivity.
 */
package com.dalnorix.gxtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.Collect;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.MediaIndex;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfoStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.service.SysTimeManager;
import com.dalnorix.gxtv.fragment.VodPlayDetailFragment;
import com.dalnorix.gxtv.fragment.VodSwitchFragment;
import com.dalnorix.utils.CustomToast;
import com.dalnorix.utils.UITools;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VodDetailActivity extends  BaseVideoActivity{

	/**
	 * Pages of the ViewPager: the detail fragment at 0 and, only for multi-episode titles, the
	 * episode picker at 1; the adapter holds this same list object.
	 */
	private List<Fragment> fragments;
	private ViewPager vPager;
	private TextView detailBtn;
	private TextView switchBtn;
	private VodPlayDetailFragment detailFragment;
	private VodSwitchFragment switchFragment;
	/**
	 * Built once in getIntenParams and changed in place as play records and video info arrive; it
	 * carries ids, episode index and play time through every step.
	 */
	private PlayerIntentParams params;
	/**
	 * True when the position came from the Intent flag or a matching play record; while false, the
	 * video-info reply picks the episode itself (the last media entry, or index 0 for a finished
	 * series).
	 */
	private boolean isFromRecord;

	/**
	 * One LayoutParams object shared by the detail and episode tab labels, so both get the same
	 * size and margins.
	 */
	private LinearLayout.LayoutParams textParams;
	
	private LinearLayout vodProgramColumn;
	private RelativeLayout vodDetailBottom;
	private Button  vodDetailReturnBtn;
	
	private LinearLayout zhuijuLayout;
	private ImageView vodDetailZhuiJuBtn;
	private LinearLayout collectLayout;
	private ImageView vodDetailCollectBtn;
	
	/**
	 * Request code for the video-info reply; the other codes in mHandler are literals and must
	 * stay distinct from 1.
	 */
	private final int GET_VIDEO_DETAIL=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_vod_detail);
		// Views are looked up before the Intent is read because getIntenParams ends by firing the
		// first request, whose reply uses these fields.
		initEssentialView();
		getIntenParams();
	}
	
	private void getIntenParams(){
		params = new PlayerIntentParams();
		params.packet_id = getIntent().getStringExtra("package_id");
		params.category_id = getIntent().getStringExtra("category_id");
		params.video_id = getIntent().getStringExtra("video_id");
		params.video_type = getIntent().getIntExtra("video_type", 0);
		params.video_index = getIntent().getIntExtra("video_index", 0);
		params.cp_name = getIntent().getStringExtra("cp_name");
		params.played_time = getIntent().getIntExtra("played_time", 0);
		// A VOD title can always be played and sought: the player keeps the seek bar only with 1.
		params.can_play = 1;
		// Defaults to false; getPlayRecord may still set it when a cached record matches.
		isFromRecord = getIntent().getBooleanExtra("from_record", false);
		getNewPlayRecord();
	}
	
	private void getNewPlayRecord(){
		// With a ready cached list, records are matched at once. With a logged-in user, the list
		// is fetched and matched in case 256. When neither holds, the detail is requested directly.
		if (UserCPLLogic.getInstance().isPlayRecordListReady()) {
			getPlayRecord();
		} else if (GlobalLogic.getInstance().isUserLoginedByUserId()){
			GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, 256);
		} else {
			getVideoInfos(params.video_id,params.video_type);
		}
	}
	
	private void getPlayRecord(){
		List<CollectListItem> playRecordList = UserCPLLogic.getInstance().getPlayRecordList();
		if (playRecordList != null && playRecordList.size() > 0) {
			// Only the first record with the same video_id is used, and its episode index and play
			// time replace the Intent values; with a null or empty list the Intent values stay and
			// the detail is still requested.
			for (CollectListItem playItem : playRecordList) {
				if (params.video_id.equals(playItem.video_id)) {
					params.played_time = playItem.played_time;
					params.video_index = playItem.video_index;
					isFromRecord = true;
					break;
				}
			}
		}
		getVideoInfos(params.video_id,params.video_type);
	}
	
	private void getVideoInfos(String video_id,int video_type) {
		 // The reply comes back to mHandler as GET_VIDEO_DETAIL, with a null obj on failure, which
		 // leads to error().
		 GlobalApiTask.getInstance().N3AA3_GetVideoInfoMax(mHandler,GET_VIDEO_DETAIL,video_id,video_type);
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


	private void initEssentialView(){
		vodDetailBottom = (RelativeLayout) this.findViewById(R.id.vod_detail_bottom);
		vodDetailBottom.getLayoutParams().height=UITools.XH(75);
		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(UITools.XH(60), UITools.XH(75));
		vodDetailReturnBtn = (Button) this.findViewById(R.id.vod_detail_return);
		vodDetailReturnBtn.setLayoutParams(pp);
		
		vodDetailReturnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VodDetailActivity.this.finish();
			}
		});
		vodProgramColumn = (LinearLayout) this.findViewById(R.id.vod_program_column);
		// INVISIBLE rather than GONE keeps the layout space of the tab column and pager while the
		// video info loads; initViews makes both visible.
		vodProgramColumn.setVisibility(View.INVISIBLE);
		vPager = (ViewPager) this.findViewById(R.id.vPager_vod_fragment_layout);
		vPager.setVisibility(View.INVISIBLE);
		
		// playerWidget comes from BaseVideoActivity and stays hidden until the video info arrives.
		playerWidget.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Runs on each successful video-info reply, before initDetailViews; it adds only the detail
	 * tab, so the episode tab added there lands to its right.
	 */
	private void initViews(){
		//初始化按钮
		textParams = new LinearLayout.LayoutParams(UITools.XH(61),UITools.XH(71));
		textParams.setMargins(UITools.XH(40), 0, UITools.XH(40), 0);
		detailBtn =new TextView(mContext);
		
		detailBtn.setText("详情");
		
		detailBtn.setOnClickListener(mOnClickListener);
		detailBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
		detailBtn.setGravity(Gravity.CENTER);
		vodProgramColumn.setVisibility(View.VISIBLE);
		vodProgramColumn.addView(detailBtn,textParams);
		
		vPager.setVisibility(View.VISIBLE);
		//bottom收藏追剧按钮显示
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(UITools.XH(53),UITools.XH(44));
		// Shown here, but initDetailViews hides the follow layout again for single-episode or
		// finished titles.
		zhuijuLayout = (LinearLayout) this.findViewById(R.id.void_detail_zhuiju_layout);
		zhuijuLayout.setOnClickListener(mOnClickListener);
		zhuijuLayout.setVisibility(View.VISIBLE);
		
		vodDetailZhuiJuBtn = (ImageView) this.findViewById(R.id.vod_detail_zhuiju);
		vodDetailZhuiJuBtn.setLayoutParams(btnParams);
		collectLayout = (LinearLayout) this.findViewById(R.id.void_detail_store_layout);
		collectLayout.setOnClickListener(mOnClickListener);
		collectLayout.setVisibility(View.VISIBLE);
		vodDetailCollectBtn = (ImageView) this.findViewById(R.id.vod_detail_collect);
		vodDetailCollectBtn.setLayoutParams(btnParams);
		// Done last so the icons match the cached collect and follow lists as soon as the buttons
		// appear.
		refreshButtonState();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child activity returning 123, whatever its
		// request code, makes both lists reload; replies 34 and 35 then redraw the buttons once
		// more.
		if (resultCode == 123)
		{
			refreshRecordList();
			refreshButtonState();
		}
	}
	
	private void refreshRecordList(){
		GlobalApiTask.getInstance().N3AA6_GetCatchRecodList(mHandler,34);
		GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler,35);
	}

	/**
	 * 更新收藏和追剧按钮的状态信息
	 */
	private void refreshButtonState(){
		// Both icons are reset first, so a logged-out user, or a title missing from the caches,
		// always sees unselected icons.
		vodDetailCollectBtn.setBackgroundResource(R.drawable.collect);
		vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju);
		if (GlobalLogic.getInstance().isUserLoginedByUserId())
		{
			if (UserCPLLogic.getInstance().isCollectExists(params.video_id))
			{
				vodDetailCollectBtn.setBackgroundResource(R.drawable.collect_selected);
			}
			if (UserCPLLogic.getInstance().isCatchExists(params.video_id))
			{
				vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju_selected);
			}
		} 
	}
	
	private void initDetailViews(){
			if (params != null) {
				detailFragment = VodPlayDetailFragment.newInstance(params);
		        fragments = new ArrayList<Fragment>();
		        fragments.add(detailFragment);
		        if (params.nns_videoInfo != null && params.nns_videoInfo.film_index_count > 1) {
		        	// Example: with film_index_count 30 and film_new_index 29 every episode is
		        	// out, so a visit not from a record starts at index 0 instead of the last
		        	// media entry chosen in GET_VIDEO_DETAIL.
		        	if (params.nns_videoInfo.film_new_index + 1 == params.nns_videoInfo.film_index_count && !isFromRecord){
		        		params.video_index = 0;
		        	}
		        	//创建TextView
					switchBtn = new TextView(mContext);
					switchBtn.setText("选集");
					switchBtn.setOnClickListener(mOnClickListener);
					switchBtn.setGravity(Gravity.CENTER);
					switchBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(22));
					vodProgramColumn.addView(switchBtn, textParams);
					
					switchFragment = VodSwitchFragment.newInstance(params);
		        	switchFragment.setOnClickItemListener(new VodSwitchFragment.ClickItemListener() {
						@Override
						public void onClick(int video_index) {
							// A pick in the episode list plays from a clone set to that episode
							// with play time 0, leaving params itself unchanged.
							PlayerIntentParams cloneParams = (PlayerIntentParams) params.clone();
							cloneParams.video_index = video_index;
							cloneParams.played_time = 0;
							refreshPlayerWidget(cloneParams);
						}
					});
					fragments.add(switchFragment);
					// Same finished-series test as above: when new index 29 is the last of 30
					// episodes, the follow button is hidden.
					if (params.nns_videoInfo.film_index_count == params.nns_videoInfo.film_new_index + 1) {
						zhuijuLayout.setVisibility(View.GONE);
					}
				} else {
					zhuijuLayout.setVisibility(View.GONE);
				}
		        vPager.setAdapter(new VodFragmentPagerAdapter(getSupportFragmentManager(),fragments));
				// These direct calls run before the page-change listener is attached, so they
				// select the page and set the tab styles themselves; multi-episode titles open on
				// the picker and single ones on the detail page.
				if (switchFragment != null) {
					mOnClickListener.onClick(switchBtn);
				} else {
			        //默认打开第一个 
			        mOnClickListener.onClick(detailBtn);
				}
		        vPager.setOnPageChangeListener(new VodFragmentOnPageChangListener());
    			// The player gets params with the episode index chosen above; later episode
    			// changes come back through onChangePlayInstance.
    			refreshPlayerWidget(params);
			}
	}
	

	/**
	 * Shared by both tab labels and both bottom layouts; initDetailViews also calls it directly to
	 * select the opening page.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			if (v == detailBtn) {
				vPager.setCurrentItem(0);setSelectStyle(detailBtn);setUnSelectStyle(switchBtn);
			} else if (v == switchBtn) {
				// Index 2 is past the last page, so ViewPager clamps it to the last page, which is
				// index 1 when there are two fragments.
				vPager.setCurrentItem(2);setSelectStyle(switchBtn);setUnSelectStyle(detailBtn);
			} else if (v == zhuijuLayout) {
				//叠加追剧和取消追剧
				if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
					if (UserCPLLogic.getInstance().isCatchExists(params.video_id)) {
						delCatch();
					} else {
						// When the catch list is not loaded yet, the add waits: the list is
						// fetched with code 771, and that reply refreshes the cache and then calls
						// addCatch.
						if (UserCPLLogic.getInstance().isCatchListReady()) {
							addCatch();
						} else {
							GlobalApiTask.getInstance().N3AA6_GetCatchRecodList(mHandler, 771);
						}
					}
				} else {
					// Not logged in: the login screen opens with request code 5, and
					// onActivityResult refreshes the state when it returns 123.
					Intent logIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(logIntent, 5);
				}
			} else if (v == collectLayout) {
				if (GlobalLogic.getInstance().isUserLoginedByUserId()) {
					if (UserCPLLogic.getInstance().isCollectExists(params.video_id)) {
						delCollect();
					} else {
						// Same deferral as for following: code 768 loads the collect list, then
						// its reply calls addCollect.
						if (UserCPLLogic.getInstance().isCollectListReady()) {
							addCollect();
						} else {
							GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, 768);
						}
					}
				} else {
					Intent logIntent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(logIntent, 5);
				}
			}
		}
	};
	
	
	/**
	 * The cache entry is removed and the icon reset before the server answers; code 769 has no
	 * case in mHandler, so that reply is ignored.
	 */
	private void delCollect() {
		String collectId = UserCPLLogic.getInstance().getCollectId(params.video_id);
		UserCPLLogic.getInstance().delectCollect(collectId);
		GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, 769, collectId);
		vodDetailCollectBtn.setBackgroundResource(R.drawable.collect);
		CustomToast.show(mContext, "取消收藏成功");
	}
	
	
	private void addCollect() {
		// Differs from addCatch only in the first argument (1 here, 3 there) and the reply code
		// 770; the current episode index is sent along.
		AddCollectParams addParams = new AddCollectParams(1, params.packet_id, params.category_id, params.video_title, params.video_id, 
				params.video_type, params.video_index, 0);
		GlobalApiTask.getInstance().N3AA5_AddCollect(mHandler,770, addParams);
	}

    private void addCatch(){
		AddCollectParams addParams = new AddCollectParams(3, params.packet_id, params.category_id, params.video_title, params.video_id, 
				params.video_type, params.video_index, 0);
		GlobalApiTask.getInstance().N3AA5_AddCollect(mHandler,772, addParams);
	}
    
    /**
     * Like delCollect: the local removal, icon reset and toast happen at once, and the 773 reply
     * has no case in mHandler.
     */
    private void delCatch() {
		String catchId = UserCPLLogic.getInstance().findCatchRecordIdbyVideoId(params.video_id);
		UserCPLLogic.getInstance().deleteCatchRecord(catchId);
		GlobalApiTask.getInstance().N3AA7_DelCatchList(mHandler, 773, catchId);
		vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju);
		CustomToast.show(mContext, "取消追剧成功");
	}
	
	private class VodFragmentOnPageChangListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Swipes land here and the tab styles follow the page; calling setCurrentItem with the
			// index already selected does not move the pager.
			if (index == 0){
				setSelectStyle(detailBtn);
				setUnSelectStyle(switchBtn);
			} else if (index == 1) {
				setSelectStyle(switchBtn);
				setUnSelectStyle(detailBtn);
			}
			vPager.setCurrentItem(index);
		}
	}
	
	private class VodFragmentPagerAdapter extends FragmentPagerAdapter{

		/**
		 * The same list object as the activity's fragments field, not a copy.
		 */
		private List<Fragment> fragments;
		
		public VodFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public VodFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// PagerAdapter's default is POSITION_UNCHANGED, so notifyDataSetChanged keeps the
			// existing pages in place.
			return super.getItemPosition(object);
		}
	
		
	}

	@Override
	public void onChangePlayInstance(PlayerIntentParams params) {
		if (switchFragment != null) {
			switchFragment.refreshPosition(params.video_index);
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_VIDEO_DETAIL:
				if (msg.obj == null) {
					error();
					return;
				}
				// On success the spinner is hidden and the player and tabs are shown before the
				// data is applied.
				findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
				playerWidget.setVisibility(View.VISIBLE);
				initViews();
				VideoInfoStruct vInfo = (VideoInfoStruct) msg.obj;
				if (params != null)
				{
					params.nns_videoInfo = vInfo;
					params.video_title = vInfo.film_title;
					if(!isFromRecord && params.nns_videoInfo != null){
						ArrayList<MediaIndex> meidaList = params.nns_videoInfo.meidaList;
						// Without a record the last media entry is chosen: with 12 entries,
						// video_index becomes 11. initDetailViews may still reset it to 0 for a
						// finished series.
						if (meidaList.size() > 0) {
							params.video_index = meidaList.size() - 1;
						}
					}
					initDetailViews();
				}
				break;
			// Reply to the catch-list request from refreshRecordList, while 35 answers the
			// collect-list request; a null obj leaves the cache and icons as they were.
			case 34:
				if (msg.obj != null)
				{
					ArrayList<CollectListItem> collects= (ArrayList<CollectListItem>) msg.obj;
					UserCPLLogic.getInstance().refreshCatchList(collects);
					refreshButtonState();
				}
				
				break;
			case 35:
				if (msg.obj != null)
				{
					ArrayList<CollectListItem> collects= (ArrayList<CollectListItem>) msg.obj;
					UserCPLLogic.getInstance().refreshCollectList(collects);
					refreshButtonState();
				}
				break;
			// Deferred add: once the collect list arrives, the cache is refreshed and addCollect
			// runs; a null reply drops the click without a message.
			case 768:
				if (msg.obj != null) {
					ArrayList<CollectListItem> collects= (ArrayList<CollectListItem>) msg.obj;
					UserCPLLogic.getInstance().refreshCollectList(collects);
					addCollect();
				}
				break;
			case 770:
				// A null obj means the add request failed, so the icon returns to unselected.
				if (msg.obj == null)
				{
                     CustomToast.show(mContext,"收藏失败，请重试");
					vodDetailCollectBtn.setBackgroundResource(R.drawable.collect);
				} else {
					com.dalnorix.core.domain.Collect col = (com.dalnorix.core.domain.Collect) msg.obj;
					// State 0 is a new entry: a cache item is built from params and dated with
					// server time as yyyy-MM-dd, so the local collect list holds it without a
					// refetch.
					if (col.state==0){

		                    CollectListItem colItem = new CollectListItem();
		                    colItem.id = col.id;
		                    colItem.add_time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(SysTimeManager.getCurrentServerTime()));
		                    colItem.video_id = params.video_id;
		                    colItem.video_type = params.video_type;
		                    colItem.video_index = params.video_index;
		                    colItem.media_assets_id = params.packet_id;
		                    colItem.category_id = params.category_id;
		                    colItem.video_name = params.video_title;
		                    colItem.cp_name = params.cp_name;
		                    if (params.nns_videoInfo != null) {
		                    	colItem.video_img_v = params.nns_videoInfo.film_img_v;
		                    	// Only collect items store a score; the follow items built in case
		                    	// 772 have none.
		                    	colItem.video_score = (float) params.nns_videoInfo.film_point;
		                    	colItem.new_index = String.valueOf(params.nns_videoInfo.film_new_index);
							}
		                    colItem.type = "collect";
		                    UserCPLLogic.getInstance().addCollect(colItem,true);
		                    vodDetailCollectBtn.setBackgroundResource(R.drawable.collect_selected);
		                    CustomToast.show(mContext,"内容收藏成功");
					} else if (col.state == 1) {
						vodDetailCollectBtn.setBackgroundResource(R.drawable.collect_selected);
						CustomToast.show(mContext,"内容已经被收藏");
					} else {
						vodDetailCollectBtn.setBackgroundResource(R.drawable.collect);
						CustomToast.show(mContext,"收藏异常");
					}
				}
				break;
			case 771:
				if (msg.obj != null) {
					ArrayList<CollectListItem> collects= (ArrayList<CollectListItem>) msg.obj;
					UserCPLLogic.getInstance().refreshCatchList(collects);
					addCatch();
				}
				break;
			case 772:
				if (msg.obj == null){
					vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju);
					CustomToast.show(mContext, "追剧失败，请重试");
				} else {
					// Mirrors case 770, but for the catch cache and the "catch" type.
					Collect collect = (Collect) msg.obj;
					if (collect.state == 0) {
						CollectListItem colItem = new CollectListItem();
						colItem.id = collect.id;
						colItem.add_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(SysTimeManager.getCurrentServerTime()));
						colItem.video_id = params.video_id;
						colItem.video_type = params.video_type;
						colItem.video_index = params.video_index;
						colItem.media_assets_id = params.packet_id;
						colItem.category_id = params.category_id;
						colItem.video_name = params.video_title;
						colItem.cp_name = params.cp_name;
						if (params.nns_videoInfo != null) {
							colItem.video_img_v = params.nns_videoInfo.film_img_v;
							colItem.new_index = String.valueOf(params.nns_videoInfo.film_new_index);
						}
						colItem.type = "catch";
						UserCPLLogic.getInstance().addCatchItem(colItem, true);
						
						vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju_selected);
						CustomToast.show(mContext, "添加追剧成功");
						
					} else if (collect.state == 1) {
						vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju_selected);
						CustomToast.show(mContext, "内容已经添加到追剧列表");
					} else {
						vodDetailZhuiJuBtn.setBackgroundResource(R.drawable.zhuiju);
						CustomToast.show(mContext, "添加追剧异常");
					}
				}
				break;
				// Play-record reply requested by getNewPlayRecord; getPlayRecord runs even for a
				// null reply, so the detail is requested even when this fetch fails.
				case 256:
				if (msg.obj != null) {
					ArrayList<CollectListItem> playRecord = (ArrayList<CollectListItem>) msg.obj;
					UserCPLLogic.getInstance().refreshPlayRecordList(playRecord);
				}
				getPlayRecord();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Shows the retry view in place of the spinner; tapping it swaps them back and repeats the
	 * video-info request, whose reply comes back to GET_VIDEO_DETAIL. Each call sets a new
	 * listener, replacing the previous one.
	 */
	protected void error(){
		findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
		findViewById(R.id.circularTextProgressbar).setVisibility(View.GONE);
		findViewById(R.id.errorLoading).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.errorLoading).setVisibility(View.GONE);
					findViewById(R.id.circularTextProgressbar).setVisibility(View.VISIBLE);
					if (params != null) {
						getVideoInfos(params.video_id,params.video_type);
					}
				}
			});
	}
	
}
