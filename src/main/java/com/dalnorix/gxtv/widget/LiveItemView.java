/*
 * A fixed-size tile for a live channel in a grid. It shows one logo over a framed background,
 * starting from a placeholder and switching to the item's video_img_h image when updateUI is given
 * one. Size, orientation and background are applied in onAttachedToWindow rather than in the
 * constructor, so they override the size in whatever layout params the parent assigned.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

/**
 * 直播
 *
 */
public class LiveItemView extends LinearLayout {

    private ImageView imageView;

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVisws();
    }

    public LiveItemView(Context context) {
        super(context);
        initVisws();
    }

    /**
     * This runs after the parent has given the view its layout params, so these writes replace the
     * parent's width and height. It needs those params to exist at attach time.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = UITools.XH(218);
        getLayoutParams().height = UITools.XH(104);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.live_bj);
    }

    private void initVisws() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.live_item_view, null);
        // Only the ImageView with id ivCover is taken from the inflated layout. It is added to
        // this view with its own 206x92 params.
        imageView = (ImageView) view.findViewById(R.id.ivCover);
        LinearLayout.LayoutParams image_lp = new LinearLayout.LayoutParams(
                UITools.XH(206), UITools.XH(92));
        imageView.setImageResource(R.drawable.live_item_icon);
        addView(imageView, image_lp);

    }

    /**
     * 更新数据源
     *
     * @param n3a3_pageItem
     */
    public void updateUI(FilmItem n3a3_pageItem) {
        // The placeholder reset stops a reused tile from keeping an earlier logo when the new item
        // has no image URL.
        imageView.setImageResource(R.drawable.live_item_icon);
        if (!TextUtils.isEmpty(n3a3_pageItem.video_img_h)) {
            UITools.displayLogoImage(n3a3_pageItem.video_img_h, imageView, R.drawable.live_item_icon);
        }

    }

}
