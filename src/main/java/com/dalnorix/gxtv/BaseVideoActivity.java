/*
 * Hosts a video player above a screen-specific content area, for subclasses such as live and
 * on-demand screens. onCreate loads activity_base_video, and subclasses then call setContent to
 * inflate their own layout into the stub under the player. Playback starts when a subclass passes
 * either a FilmItem or ready-made PlayerIntentParams to refreshPlayerWidget, which hands them to
 * the player's setData. The player reports back through a callback. A full-size request switches
 * the window to landscape full screen, and otherwise it returns to portrait with a player XH(300)
 * high. onStop stops playback.
 */
package com.dalnorix.gxtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenia.widget.player.PlayerWidget;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.enums.EnumPlayerMode;
import com.dalnorix.utils.UITools;

/**
 * 带有播放控件的界面，如直播、点播界面
 * 添加设置播放器的大小
 * 竖屏播放，播放控件在上面
 * 横向播放，全屏
 */
public class BaseVideoActivity extends BasicFragmentActivity {

    protected static final String TAG = BaseVideoActivity.class
            .getSimpleName();
    protected PlayerWidget playerWidget;  //视频播放器
    protected Context mContext;

    /**
     * Null until onCreate, so setContent before then inflates nothing; a stub inflates once, and a
     * second setContent throws because the inflated stub has left its parent.
     */
    private ViewStub vs;

    private View emptyView; //播放器下面留的空地

    /**
     * Last rotation reported by the player; setLandscape turns it into an orientation through
     * getScreenOrientation.
     */
    private int videoRotation;

    public void setContent(int id) {
        if (vs != null) {
            vs.setLayoutResource(id);
            vs.inflate();
        }
    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Keeps the screen awake while the activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_base_video);
        this.mContext = this;
        vs = (ViewStub) findViewById(R.id.base_video_content);
        playerWidget = (PlayerWidget) findViewById(R.id.playerWidget);
        playerWidget.setPlyaerEventCallBack(mPlyaerEventCallBack);
        // Starts in the portrait layout: full width, XH(300) high, no margins, the same size
        // setPortraitStyle restores.
        changePlayerSize(LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(300), 0, 0);
        emptyView = findViewById(R.id.empty_view);
        // Given the player's portrait height so the space kept under the player matches it.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(300)));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The player sees every key first; its result is ignored, so the activity also handles the
        // key, including back.
        playerWidget.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the item's id, type, title, package and category plus the date, start time and length
     * into new params. The index is always 0. The mode is whatever is passed, not only time-shift.
     * If the player or the item is null, it logs and returns without changing playback.
     */
    protected void refreshPlayerWidget(FilmItem current_play_item,
                                       String start_date, String start_time, int duration,
                                       EnumPlayerMode mode_tstv_live, int previewTimeLen) {
        if (playerWidget == null) {
            Logger.e("refreshPlayerWidget --playerWidget为空");
            return;
        }

        if (current_play_item == null) {
            Logger.e("refreshPlayerWidget --item为空");
            return;
        }

        PlayerIntentParams params = new PlayerIntentParams();
        params.nns_videoInfo = null;
        params.mode = mode_tstv_live;
        params.video_id = current_play_item.video_id;
        params.video_type = current_play_item.video_type;
        params.video_index = 0;
        params.video_title = current_play_item.film_name;
        params.packet_id = current_play_item.package_id;
        params.category_id = current_play_item.category_id;
        params.nns_day = start_date;
        params.nns_beginTime = start_time;
        params.nns_timeLen = duration;
        // A programme given with its length plays in time-shift: the player asks for that length
        // only with can_play 1.
        params.can_play = duration > 0 ? 1 : 0;
        params.tstv_title = current_play_item.tstv_title;

        playerWidget.setData(params);
    }

    /**
     * Variant for callers that build the params themselves; null params or a missing player only
     * log.
     */
    protected void refreshPlayerWidget(PlayerIntentParams params) {
        if (playerWidget == null) {
            Logger.e("refreshPlayerWidget --playerWidget为空");
            return;
        }

        if (params == null) {
            Logger.e("refreshPlayerWidget --params");
            return;
        }

        playerWidget.setData(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerWidget != null) {
            // Stops playback each time the screen is no longer visible.
            playerWidget.stopMedia();
        }

    }

    /**
     * onErrorToUser shows the player's own error tips and returns true. Player-switch requests go
     * to onChangePlayInstance.
     */
    private PlayerWidget.PlyaerEventCallBack mPlyaerEventCallBack = new PlayerWidget.PlyaerEventCallBack() {

        @Override
        public boolean onErrorToUser(String errorDesc) {
            playerWidget.showErrorTips();
            return true;
        }

        @Override
        public void changePlayInstance(PlayerIntentParams intent) {
            onChangePlayInstance(intent);
        }

        @Override
        public void changeShowingSize(boolean isfull, int rotation) {
            // Stored before restyling because setLandscape reads it to pick the landscape
            // direction.
            videoRotation = rotation;
            if (isfull) {
                setLanscapeStyle();
            } else {
                setPortraitStyle();
            }

        }
    };

    /**
     * Hook for subclasses when the player asks to switch content; empty here.
     */
    public void onChangePlayInstance(PlayerIntentParams mIntent) {

    }

    private void setLanscapeStyle() {
        changePlayerSize(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 0);
        // mContext is this activity, set in onCreate, so the cast holds.
        setLandscape((Activity) mContext);
    }

    private void setPortraitStyle() {
        changePlayerSize(LinearLayout.LayoutParams.MATCH_PARENT,
                UITools.XH(300), 0, 0);

        setPortrait((Activity) mContext);
    }

    /**
     * Maps rotation degrees to an orientation: 30 or 330 gives portrait, 70 gives reverse
     * landscape, and 50 or 90 falls through to landscape.
     */
    private int getScreenOrientation(int rotation) {
        int orientation;

        if ((rotation >= 0 && rotation <= 45) || rotation >= 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation >= 55 && rotation <= 80) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    protected void setLandscape(Activity activity) {
        if (((activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (activity
                .getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))) {
            activity.setRequestedOrientation(getScreenOrientation(videoRotation));
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // ORs in the full-screen bit so the other window flags stay; setAttributes applies the
        // change.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
        // Lets the window extend past the screen decorations while full screen.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Set the activity screen orientation portrait, and cancel full screen
     * mode
     */
    protected void setPortrait(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // ANDs with the inverted bit so only FULLSCREEN is cleared.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(lp);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * w and h are the player size; l and t are its left and top margins. Existing params are cast
     * to RelativeLayout.LayoutParams, so the player's parent must be a RelativeLayout.
     */
    protected void changePlayerSize(int w, int h, int l, int t) {

        RelativeLayout.LayoutParams p = null;

        if (playerWidget.getLayoutParams() == null) {
            // First call: no params yet, so a new set is built with the margins.
            p = new RelativeLayout.LayoutParams(w, h);
            p.setMargins(l, t, 0, 0);
            playerWidget.setLayoutParams(p);
        } else {
            p = (RelativeLayout.LayoutParams) playerWidget.getLayoutParams();
            p.width = w;
            p.height = h;
            p.leftMargin = l;
            p.topMargin = t;
            // Set again even when edited in place so the widget lays out with the new size.
            playerWidget.setLayoutParams(p);
        }
    }

    protected void setSelectStyle(TextView textView) {
        if (textView != null) {
            // Opaque blue text on the selected-item background.
            textView.setTextColor(0xFF2BB6FB);
            textView.setBackgroundResource(R.drawable.live_item_selected_bj);
        }
    }

    protected void setUnSelectStyle(TextView textView) {
        if (textView != null) {
            textView.setTextColor(0xFF2E2E2E);
            // Resource 0 removes the background.
            textView.setBackgroundResource(0);
        }
    }
}
