/*
 * Shows a banner carousel: a full-width pager of poster images, with a translucent bottom bar
 * holding the current film's name and a row of radio-button dots. Callers add one poster per
 * FilmItem with setInfos, then call updataCheckButton to fix the page count and start a Handler
 * loop that advances one page every 5000 ms. onAttachedToWindow restarts the loop and
 * onDetachedFromWindow stops it. The lists arrName, arrRB and filmItems share indices with the
 * pager's pages, so the dot, the name text and the tapped film follow currentItem.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.fragment.BaseFragment;
import com.dalnorix.gxtv.fragment.VodDetailFragment;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class ViewPagerWidget extends FrameLayout {
	public interface OnItemClick{
		void click(FilmItem fItem);
	}
	private ImageView mImageView;
	private MyViewPager mViewPager;
	/**
	 * Index of the page on screen; set by onPageSelected and by the auto-advance step, and read by
	 * the poster click listener.
	 */
	private int currentItem;
    private ArrayList<View> mListViews;
    private TabsAdapter mTabsAdapter;
    private TextView nameText;
    private RadioGroup rb_group;
    private ArrayList<RadioButton> arrRB;
    private RadioButton rb;
    private ArrayList<String> arrName;
    private final int MSG_CHANGE_VIEWPAGER = 1;
    /**
     * Page count as fixed by updataCheckButton; it stays zero until then, so onAttachedToWindow
     * does not start the loop before any pages exist.
     */
    private int listIndex = 0;
    private Context mContext;
    /**
     * May hold null entries, since setInfos appends one entry per call, null or not, to keep
     * indices aligned with arrName and arrRB.
     */
    private ArrayList<FilmItem> filmItems; 
	public ViewPagerWidget(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		initViews();
	}
	public ViewPagerWidget(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		initViews();
	}
	public ViewPagerWidget(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getLayoutParams().height = UITools.XH(320);
		if (listIndex > 0) {
			// Removing pending messages first means a re-attach replaces the scheduled step
			// instead of running a second loop alongside it.
			mHandler.removeMessages(MSG_CHANGE_VIEWPAGER);
			mHandler.sendEmptyMessageDelayed(MSG_CHANGE_VIEWPAGER, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(MSG_CHANGE_VIEWPAGER);
		super.onDetachedFromWindow();
	}

	private void initViews(){
		setPadding(0, 0, 0, UITools.XH(8));
		mTabsAdapter = new TabsAdapter();
		FrameLayout.LayoutParams vp_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mViewPager = new MyViewPager(mContext);
		mViewPager.setAdapter(mTabsAdapter); 
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		addView(mViewPager,vp_lp);
		
		FrameLayout.LayoutParams bl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,UITools.XH(45));
		bl_lp.gravity = Gravity.BOTTOM;
		RelativeLayout bottomLayout = new RelativeLayout(mContext);
		bottomLayout.setBackgroundColor(0x80000000);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setPadding(UITools.XH(15), 0, UITools.XH(15), 0);
		
		RelativeLayout.LayoutParams name_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		name_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		nameText = new MarqueeTextView(mContext);
		nameText.setTextColor(0xffffffff);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(21));
		bottomLayout.addView(nameText,name_lp);
		
		RelativeLayout.LayoutParams in_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		in_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		in_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rb_group = new RadioGroup(mContext);
		rb_group.setOrientation(RadioGroup.HORIZONTAL);
		bottomLayout.addView(rb_group,in_lp);
		addView(bottomLayout, bl_lp);
		
		arrRB = new ArrayList<RadioButton>();
		arrName = new ArrayList<String>();
		filmItems = new ArrayList<FilmItem>();
	}
	
	/**
	 * Each call appends one image page, one dot and one name and film entry at the same index; a
	 * null item gets an empty name and no image load.
	 */
	public void setInfos(FilmItem fItem){
		mImageView = new ImageView(mContext);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, UITools.XH(320)));
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		rb = new IndicatorRadioButton(mContext);
		if(fItem!=null){
			UITools.displayImage(fItem.normal_img_url, mImageView, R.drawable.bj_poster);
			arrName.add(fItem.film_name);
		}else{
			arrName.add("");
		}
		filmItems.add(fItem);
		
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against a currentItem beyond the film list; a null film at that index
				// makes the tap do nothing.
				if (filmItems.size() > currentItem) {
					FilmItem fItem = filmItems.get(currentItem);
					if(fItem != null){
						VodDetailFragment newFragment = new VodDetailFragment();
				        Bundle b = new Bundle();
				        b.putSerializable("film_item", fItem);
				        newFragment.setArguments(b);
						// Needs mContext to be a FragmentActivity; the detail fragment replaces
						// whatever fills android.R.id.tabcontent.
						BaseFragment.replaceFragment(((FragmentActivity)mContext).getSupportFragmentManager(),  
				        		android.R.id.tabcontent, newFragment);
					}
				}
			}
		});
		// The page is not shown until updataCheckButton calls notifyDataSetChanged.
		mTabsAdapter.addView(mImageView);
		rb_group.addView(rb);
		arrRB.add(rb);
	}
    public void updataCheckButton(){
    	// Amounts to arrRB.size(); an empty list gives zero.
    	listIndex = arrRB.size() > 0 ? arrRB.size() : 0;
    	if (arrRB.size() == 1) {
			// With one poster there is nothing to page through, so its lone dot is hidden.
			arrRB.get(0).setVisibility(INVISIBLE);
		}
    	
    	
    	mHandler.removeMessages(MSG_CHANGE_VIEWPAGER);
		// Sent without delay, so the carousel moves one page as soon as the data is set, then
		// every 5000 ms after.
		mHandler.sendEmptyMessage(MSG_CHANGE_VIEWPAGER);
	    mTabsAdapter.notifyDataSetChanged();
    }


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_CHANGE_VIEWPAGER:// 切换viewpager
				try {
					// Next dot index from the pager's page plus one, wrapped by listIndex; with 3
					// pages on page 2, mIndex is 0. If listIndex is zero the modulus throws, the
					// catch below runs and no next step is scheduled.
					int mIndex = (mViewPager.getCurrentItem() + 1) % listIndex;
					arrRB.get(mIndex).setChecked(true);
					currentItem = currentItem +1;
					// Wraps to the first page after the last; setCurrentItem then fires
					// onPageSelected, which sets currentItem again to the same value.
					currentItem = currentItem % mListViews.size();
					mViewPager.setCurrentItem(currentItem);
					// An empty name leaves the previous text in place.
					if (!TextUtils.isEmpty(arrName.get(mIndex))){
						nameText.setText(arrName.get(mIndex));
					}
					// Rescheduling sits after all the steps, so any exception above ends the loop
					// until it is restarted.
					this.sendEmptyMessageDelayed(MSG_CHANGE_VIEWPAGER, 5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			currentItem  = position;
			try{
				// Keeps the dot and the name in step with a manual swipe, using the same wrap as
				// the auto-advance step.
				int mCurrentItem = currentItem % listIndex;
				arrRB.get(mCurrentItem).setChecked(true);
				if (!TextUtils.isEmpty(arrName.get(mCurrentItem))){
					nameText.setText(arrName.get(mCurrentItem));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageScrollStateChanged(int state) {}
	};
	
	
    private class TabsAdapter extends PagerAdapter{
        public TabsAdapter() {
			// The list lives in the outer class, so the click listener and the auto-advance step
			// read the same pages the adapter shows.
			mListViews = new ArrayList<View>();
		}
		
		public void addView(View view) { 
			mListViews.add(view);
		}
 
        @Override  
        public int getCount() {
            return mListViews.size();
        }
 
        @Override  
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so the key returned by instantiateItem is compared
            // directly with the view.
            return view.equals(object);
        }
 
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) { 
     	   ((ViewPager) container).removeView((View) object); 
        }
 
 
        @Override  
        public Object instantiateItem(View container, int position) {
        	Object result = null;
			if (mListViews != null && mListViews.size() > 0) {
				((ViewPager) container).addView(mListViews.get(position));
				result = mListViews.get(position);
			}
            return result;
        }
    }

    public class MyViewPager extends ViewPager{

		public MyViewPager(Context context) {
			super(context);
		}
		public MyViewPager(Context context, AttributeSet attrs){
			super(context,attrs);
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Asks every parent on each event not to intercept touches, so horizontal swipes stay
			// with the pager inside scrolling containers.
			getParent().requestDisallowInterceptTouchEvent(true);
			return super.dispatchTouchEvent(ev);
		}
		
    }
}
