/*
 * Draws a single 100×100 icon tile. updateUI starts a download of the item's image through
 * DownLoadService and keeps the item for click handling. A click on the icon replaces the tab
 * content with a VodListFragment that receives the page item as "pageItem". Each call to setUrl
 * swaps out mHandler, so a download that finishes after the URL has changed is dropped by the
 * identity check in the handler.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.gxtv.fragment.BaseFragment;
import com.dalnorix.gxtv.fragment.VodListFragment;
import com.dalnorix.utils.UITools;

/**
 * 单个图标的子View，点击进入点播列表
 */
public class CPItemView extends LinearLayout {

    private Context mContext;
    private Handler mHandler;
    private Bitmap mBitmap;
    private ImageView icon_bt;
    private final int MSG_DOWN_IMG = 1;
    private N3A3_PageItem n3A3_pageItem;

    public CPItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public CPItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams img_lp = new LinearLayout.LayoutParams(
                UITools.XH(100), UITools.XH(100));
        img_lp.gravity = Gravity.CENTER;
        icon_bt = new ImageView(mContext);
        icon_bt.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until updateUI has supplied an item.
                if (n3A3_pageItem != null) {
                    VodListFragment newFragment = new VodListFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("pageItem", n3A3_pageItem);
                    newFragment.setArguments(b);
                    // Casts the context to FragmentActivity, so the view must live in one.
                    BaseFragment.replaceFragment(((FragmentActivity) mContext).getSupportFragmentManager(), android.R.id.tabcontent, newFragment);
                }
            }
        });
        addView(icon_bt, img_lp);
    }

    public void updateUI(N3A3_PageItem n3A3_pageItem) {
        // The download is requested before the item is stored; neither step depends on the other.
        setUrl(n3A3_pageItem.url_img);
        this.n3A3_pageItem = n3A3_pageItem;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DOWN_IMG:
                        // A reply is used only if this handler is still the current one, so an
                        // image for an earlier URL cannot overwrite the newer one.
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

    private void setUrl(String url) {
        // The handler is cleared first, so even an empty URL makes any pending download's reply be
        // ignored.
        mHandler = null;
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
