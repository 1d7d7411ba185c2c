/*
 * Builds a category tile: a 92×74 image above a grey 20-px label, on a sort background, with the
 * height set to 157 once attached. updateUI sets the label and, for a non-empty URL, queues an
 * image download through DownLoadService. A new handler is made for each download, and the
 * identity check drops replies from earlier ones. An empty URL starts nothing and leaves the
 * previous handler active.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

/**
 * 控件父类：多个栏目的布局
 */

public class CheckItemWidget extends LinearLayout {

    private Context mContext;
    private TextView icon_tv;
    private ImageView icon_bt;
    private Bitmap mBitmap;
    private Handler mHandler;

    private final int MSG_DOWN_IMG = 1;

    public CheckItemWidget(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public CheckItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The height is set here because the parent has assigned layout params by the time the
        // view is attached.
        getLayoutParams().height = UITools.XH(157);
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DOWN_IMG:
                        // Only the handler from the latest setUrl call applies its bitmap; replies
                        // to any earlier handler are dropped.
                        if (msg.obj != null && this == mHandler) {
                            mBitmap = (Bitmap) msg.obj;
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), mBitmap);
                            icon_bt.setBackgroundDrawable(drawable);
                        }
                        break;
                }
            }
        };
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.sort_bj);
        LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
                UITools.XH(92),
                UITools.XH(74));
        img_lp.gravity = Gravity.CENTER;
        icon_bt = new ImageView(mContext);
        icon_bt.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon_bt, img_lp);

        LinearLayout.LayoutParams tv_lp =
                new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Puts a 10-px gap between the image and the label.
        tv_lp.setMargins(0, UITools.XH(10), 0, 0);
        icon_tv = new TextView(mContext);
        icon_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(20));
        icon_tv.setGravity(Gravity.CENTER);
        icon_tv.setTextColor(0xFF777978);
        addView(icon_tv, tv_lp);
    }

    public void updateUI(N3A3_PageItem pageItem) {
        // A null item changes nothing. The name is still shown when the item has no image URL.
        if (pageItem != null) {
            if (!TextUtils.isEmpty(pageItem.url_img)) {
                setUrl(pageItem.url_img);
            }
            icon_tv.setText(pageItem.name);
        }
    }

    private void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            initHandler();
            ImageTask mTask = new ImageTask();
            mTask.setUrl(url);
            mTask.setHandler(mHandler);
            mTask.setMessageNumber(MSG_DOWN_IMG);
            DownLoadService.getInstance().addTask(mTask);
        }
    }

}
