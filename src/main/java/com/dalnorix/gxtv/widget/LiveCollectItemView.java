/*
 * A tile for a favourited live channel: a framed logo centered in the layout, plus a delete badge
 * hidden until edit mode. updateUI loads the item's logo, and scale switches between a normal size
 * and a smaller edit-mode size that reveals the badge. The image and delete views are public
 * fields that callers can reach directly.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

/**
 * 直播收藏
 *
 */
public class LiveCollectItemView extends RelativeLayout {

    private CollectListItem collectListItem;
    public ImageView imageView;
    private LinearLayout imageViewContent;
    public TextView delView;

    public LiveCollectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVisws();
    }

    public LiveCollectItemView(Context context) {
        super(context);
        initVisws();
    }

    /**
     * true enters edit mode: the logo is 146x70 inside a 158x79 frame and the badge shows. false
     * gives 196x92 inside 208x104 and hides the badge. These false sizes differ from the 206x92
     * image and 208x94 frame set in initVisws, so the first scale(false) changes the tile from its
     * initial size.
     */
    public void scale(boolean b) {
        if (b) {
            UITools.setViewSize(imageView, 146, 70);
            UITools.setViewSize(imageViewContent, 158, 79);
            delView.setVisibility(VISIBLE);
        } else {
            UITools.setViewSize(imageView, 196, 92);
            UITools.setViewSize(imageViewContent, 208, 104);
            delView.setVisibility(GONE);
        }
    }

    private void initVisws() {

        imageViewContent = new LinearLayout(getContext());
        imageViewContent.setBackgroundResource(R.drawable.live_bj);
        imageViewContent.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The frame is centered. The delete badge is added afterwards with default params, so it
        // sits at the top-left corner and is drawn over the frame.
        addView(imageViewContent, lp);
        UITools.setViewSize(imageViewContent, 208, 94);
        LinearLayout.LayoutParams image_lp = new LinearLayout.LayoutParams(
                UITools.XH(206), UITools.XH(92));
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.live_item_icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageViewContent.addView(imageView, image_lp);

        delView = new TextView(getContext());
        delView.setBackgroundResource(R.drawable.delete);
        addView(delView);
        UITools.setViewSize(delView, 52, 51);
        delView.setVisibility(View.GONE);

    }

    /**
     * 更新数据源
     *
     * @param collectListItem
     */
    public void updateUI(CollectListItem collectListItem) {
        this.collectListItem = collectListItem;
        // Resetting to the placeholder first means a reused tile does not keep the previous item's
        // logo when the new item has an empty video_img_h.
        imageView.setImageResource(R.drawable.live_item_icon);
        if (!TextUtils.isEmpty(collectListItem.video_img_h)) {
            UITools.displayLogoImage(collectListItem.video_img_h, imageView, R.drawable.live_item_icon);
        }
    }

}
