/*
 * Builds a top title bar in code, with a logo on the left and multi-screen and search icons on the
 * right. The icons either switch the activity's tab content to a MultiScreenFragment or open
 * SearchHistoryActivity. Pages can then call setTitleBackIsShow or setBackAndLogoGone to add a
 * back button, which reports through OnClickBackListener. setTitleText works only once a title
 * exists.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.gxtv.R;
import com.dalnorix.gxtv.SearchHistoryActivity;
import com.dalnorix.gxtv.fragment.BaseFragment;
import com.dalnorix.gxtv.fragment.MultiScreenFragment;
import com.dalnorix.utils.UITools;

/**
 * 
 * 自定义view(标题栏，不同页面布局不同)
 * 
 *
 */
public class TitleWidget extends RelativeLayout {
	private Context mContext;
	private ImageView imgLogo;//logo图标
	private Button bt_back;
	private TextView title;
	private int showType;
	/**
	 * Named show types. The XML constructor reads its value into showType, and the plain
	 * constructor leaves it at 0.
	 */
	public static final int TYPE_MAIN = 1,TYPE_INFOS = 2;
	private LinearLayout iconLayout;
	private ImageView multiScreen;
	private ImageView search;

	public TitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleWidget);
		// Reads the first attribute of the TitleWidget styleable, defaulting to 0 when the XML
		// does not set it.
		showType = mTypedArray.getInteger(0, 0);
		mTypedArray.recycle();
		mContext = context;
		initViews();
	}

	public TitleWidget(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent fills in the layout params when it adds this view, so the height of XH(70) is
		// applied here rather than in a constructor.
		getLayoutParams().height = UITools.XH(70);
	}

	private void initViews() {
		setBackgroundResource(R.drawable.bj_navi);
		LayoutParams title_imglp = new LayoutParams(UITools.XH(71), UITools.XH(70));
		title_imglp.addRule(RelativeLayout.CENTER_VERTICAL);
		imgLogo = new ImageView(mContext);
		imgLogo.setBackgroundResource(R.drawable.logo_icon);
		addView(imgLogo, title_imglp);

		iconLayout = new LinearLayout(mContext);
		LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(iconLayout,iconLayoutParams);
		LinearLayout.LayoutParams icoParams = new LinearLayout.LayoutParams(UITools.XH(55),UITools.XH(50));
		// Both icons share this params object, so each gets the same size and a margin of XH(10)
		// on either side.
		icoParams.setMargins(UITools.XH(10), 0, UITools.XH(10), 0);
		multiScreen = new ImageView(mContext);
		multiScreen.setBackgroundResource(R.drawable.multi_screen_icon);
		multiScreen.setOnClickListener(mClickListener);
		search = new ImageView(mContext);
		search.setBackgroundResource(R.drawable.search_icon);
		search.setOnClickListener(mClickListener);
		iconLayout.addView(multiScreen,icoParams);
		iconLayout.addView(search,icoParams);
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == multiScreen) {
				MultiScreenFragment newFragment = new MultiScreenFragment();
				// The cast needs the hosting context to be a FragmentActivity. The new fragment
				// replaces whatever is in the tab content container.
				BaseFragment.replaceFragment(((FragmentActivity)mContext).getSupportFragmentManager(), android.R.id.tabcontent, newFragment);
			}else if (v == search) {
				mContext.startActivity(new Intent(mContext,SearchHistoryActivity.class));
			}
		}
	};
	/**
	 * 设置多屏不可见
	 */
	public void setMultiScreenGone() {
		multiScreen.setVisibility(View.GONE);
	}
	/**
	 * 初始化返回按钮
	 */
	public void initBack() {
		// Each call adds another back button, so call it once per bar. The button sits at the left
		// edge where the logo is, which is why the callers hide the logo.
		LayoutParams back_lp = new LayoutParams(UITools.XH(60), UITools.XH(75));
		back_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		bt_back = new Button(mContext);
		bt_back.setBackgroundResource(R.drawable.return_selector);
		addView(bt_back, back_lp);
		// 返回监听
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, pressing back does nothing.
				if (clickBack != null) {
					clickBack.back();
				}
			}
		});
	}
	/**
	 * 初始化标题
	 */
	public void initTitle(){
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title = new TextView(mContext);
		title.setTextColor(Color.WHITE);
		UITools.setTextViewSize(title, 33);
		addView(title,titleParams);
	}
	/**
	 * 设置标题文字
	 * @param text
	 */
	public void setTitleText(String text){
		// Does nothing until initTitle has created the text view.
		if (title != null) {
			title.setText(text);
		}
	}
	/**
	 * 显示返回按钮与标题
	 */
	public void setTitleBackIsShow() {
		initBack();
		initTitle();
		// The right-hand icons are hidden here, while setBackAndLogoGone keeps them.
		imgLogo.setVisibility(View.GONE);
		iconLayout.setVisibility(View.GONE);
	}
	/**
	 * 显示返回按钮并隐藏logo
	 */
	public void setBackAndLogoGone(){
		initBack();
		imgLogo.setVisibility(View.GONE);
	}
	private OnClickBackListener clickBack;
	public interface OnClickBackListener {
		void back();
	}

	public void setOnClickBackListener(OnClickBackListener listener) {
		clickBack = listener;
	}
}
