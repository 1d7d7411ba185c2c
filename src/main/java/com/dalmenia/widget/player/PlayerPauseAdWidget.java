/*
 * Places pause-screen ad posters at positions given as percentages of the screen, and shows or
 * hides them as a group. Each setData call adds one more AdPosterImageView; nothing here removes
 * them, so repeated calls stack posters.
 */
package com.dalmenia.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnorix.core.domain.AdPosterInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.widget.AdPosterImageView;
import com.dalnorix.utils.UITools;

public class PlayerPauseAdWidget extends RelativeLayout{
    public static final String TAG = "PlayerPauseAdWidget";
    private Context mContext;

	public PlayerPauseAdWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public PlayerPauseAdWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PlayerPauseAdWidget(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setData( AdPosterInfo adPosterInfo ) {
		if ( adPosterInfo == null ) {
			Logger.e(TAG, "广告原子数据为NULL");
			return;
		}
		
		// Converts a percentage to pixels, truncating the fraction: with SCREEN_WIDTH 1280 and
		// w_percent 25, w is 320.
		int w = (int)( UITools.SCREEN_WIDTH * adPosterInfo.w_percent / 100.0f);
		int h = (int)( UITools.SCREEN_HEIGHT * adPosterInfo.h_percent / 100.0f);
		int x = (int)( UITools.SCREEN_WIDTH * adPosterInfo.x_percent / 100.0f);
		int y = (int)( UITools.SCREEN_HEIGHT * adPosterInfo.y_percent / 100.0f );
	
		Logger.i(TAG, "绘制一个广告位  x:"+x+", y:"+y+", w:"+w+", h:"+h);
		
		LayoutParams rlp  = new LayoutParams(w, h);
		// Only the left and top margins are set, so x and y place the poster's top-left corner
		// inside this layout.
		rlp.setMargins(x, y, 0, 0);
		AdPosterImageView adPosterImageView = new AdPosterImageView( mContext );
		adPosterImageView.setData(adPosterInfo);
		addView(adPosterImageView, rlp);
	}
	
	public void showAllViews() {
	    	for( int i=0; i<this.getChildCount();i++) {
        	View v = this.getChildAt(i);
	    		v.setVisibility(View.VISIBLE);
        }
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Both the children and the layout itself are set GONE, so showAllViews has to undo both.
	 */
	public void hideAllViews() {
    	for( int i=0; i<this.getChildCount();i++) {
        	View v = this.getChildAt(i);
    		v.setVisibility(View.GONE);
        }
	this.setVisibility(View.GONE);
	}
}
