/*
 * Plays one broadcast channel, passed as the FilmItem extra "film_item". onCreate sets up the
 * views and a spinning loading indicator, then asks GlobalApiTask for the play URL, whose reply
 * comes back to mHandler as MSG_GET_PLAY_URL. mHandler gives the URL to the VideoView and starts
 * it. The prepared and error listeners stop the spinner, and the button toggles pause and play,
 * swapping its icon to match.
 */
package com.dalnorix.gxtv;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.utils.CustomToast;

/**
 * 广播直播：播放一个广播频道，播放/暂停
 */
public class BroadcastDetailActivity extends BasicActivity {

    /**
     * The what code of the play-URL reply; mHandler acts on no other code.
     */
    private static final int MSG_GET_PLAY_URL = 1;

    private FilmItem filmItem;
    private VideoView vvBroadcast;
    private ImageView ivPlayOrPause;
    private ImageView ivLoading;
    private RotateAnimation loadingAnima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_detail);
        filmItem = (FilmItem) getIntent().getSerializableExtra("film_item");

        vvBroadcast = (VideoView) findViewById(R.id.vvBroadcast);
        ivPlayOrPause = (ImageView) findViewById(R.id.ivPlayOrPause);
        ivLoading = (ImageView) findViewById(R.id.imgProgress);
        ((TextView) findViewById(R.id.tvChannelName)).setText(filmItem.film_name);

        // Spins about the image's centre at a constant speed, turning 358 degrees each second and
        // repeating until stopLoading clears it.
        loadingAnima = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnima.setInterpolator(new LinearInterpolator());
        loadingAnima.setDuration(1000);
        loadingAnima.setRepeatCount(Animation.INFINITE);

        ivPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action of the next tap: the play icon while paused, the pause
                // icon while playing.
                if (vvBroadcast.isPlaying()) {
                    vvBroadcast.pause();
                    ivPlayOrPause.setImageResource(R.drawable.broadcast_play);
                } else {
                    vvBroadcast.start();
                    ivPlayOrPause.setImageResource(R.drawable.broadcast_pause);
                }
            }
        });
        vvBroadcast.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                stopLoading();
            }
        });
        vvBroadcast.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call a completion listener.
                stopLoading();
                ivPlayOrPause.setImageResource(R.drawable.broadcast_play);
                CustomToast.show(BroadcastDetailActivity.this, "播放错误，请稍后再试");
                return true;
            }
        });

        startLoading();
        // The request carries the channel's id and type, an empty string and the quality from
        // GlobalLogic; the package and category ids are set before it is sent.
        GetPlayInfoParams params = new GetPlayInfoParams(filmItem.video_id, filmItem.video_type, "",
                GlobalLogic.getInstance().getQuality());
        params.setPackageId(filmItem.package_id);
        params.setCategoryId(filmItem.category_id);
        GlobalApiTask.getInstance().N3AA4_ApplyPlayVideo(mHandler, MSG_GET_PLAY_URL, params);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_PLAY_URL) {
                PlayInfo playInfo = (PlayInfo) msg.obj;
                // A missing reply or an empty URL stops the spinner and shows a message. Otherwise
                // the spinner keeps running until the player is prepared or fails.
                if (playInfo == null || TextUtils.isEmpty(playInfo.playUrl)) {
                    stopLoading();
                    CustomToast.show(BroadcastDetailActivity.this, "广播无法播放，请稍后再试");
                    return;
                }
                vvBroadcast.setVideoURI(Uri.parse(playInfo.playUrl));
                // Calling start before preparation only marks playback as wanted; onPrepared later
                // stops the spinner.
                vvBroadcast.start();
                ivPlayOrPause.setImageResource(R.drawable.broadcast_pause);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the media player, so the sound ends when the screen closes.
        vvBroadcast.stopPlayback();
    }

    private void startLoading() {
        ivLoading.setVisibility(View.VISIBLE);
        ivLoading.startAnimation(loadingAnima);
    }

    private void stopLoading() {
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
    }
}
