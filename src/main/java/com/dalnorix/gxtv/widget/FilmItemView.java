/*
 * Poster card built entirely in code: a fixed-size frame holding a stretched poster image, with a
 * translucent episode banner pinned to its bottom, followed by a one-line title and a score line.
 * The three update methods bind different data classes in the same way. Each resets the image to
 * the bj_movie placeholder, lets UITools.displayLogoImage load the URL, sets the trimmed title or
 * an empty string, and formats the score through setPoint. Only the FilmItem and N3A3_PageItem
 * bindings drive the episode banner.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

public class FilmItemView extends LinearLayout {

    private Context mContext;
    private ImageView imageView;
    private TextView nameText;
    private TextView pointText;
    private MarqueeTextView filmInfoText;

    public FilmItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public FilmItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(UITools.XH(5), UITools.XH(10), UITools.XH(5), UITools.XH(10));

        FrameLayout itemLayout = new FrameLayout(mContext);

        // The poster area is 143 by 210 scaled units. FIT_XY below stretches the image to fill it
        // whatever its aspect ratio.
        FrameLayout.LayoutParams frame_lp = new FrameLayout.LayoutParams(UITools.XH(143), UITools.XH(210));

        imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        itemLayout.addView(imageView);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity with full width lays the banner across the lower edge of the poster,
        // drawn over the image because it is added after it.
        llParams.gravity = Gravity.BOTTOM;

        filmInfoText = new MarqueeTextView(mContext);
        filmInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(16));
        filmInfoText.setTextColor(Color.WHITE);
        filmInfoText.setGravity(Gravity.CENTER);
        filmInfoText.setPadding(0, 0, UITools.XH(5), 0);
        // 0x7f000000 is roughly half-transparent black, so the poster stays visible behind the
        // white banner text.
        filmInfoText.setBackgroundColor(0x7f000000);
        filmInfoText.setText("更新到123");
        // The banner starts hidden. The placeholder text only matters until an update either shows
        // it with real text or keeps it hidden.
        filmInfoText.setVisibility(View.GONE);

        // 综合评分
        pointText = new TextView(mContext);
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
        pointText.setTextColor(0xffaaaaaa);
        pointText.setSingleLine();
        pointText.setGravity(Gravity.CENTER);

        nameText = new TextView(mContext);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(18));
        nameText.setTextColor(0xff3d3d3d);
        nameText.setSingleLine();
        nameText.setGravity(Gravity.CENTER);
        // TruncateAt.valueOf("END") is TruncateAt.END, so titles too long for one line end in an
        // ellipsis.
        nameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The same params object serves both the title and the score rows, making each full width
        // and 38 scaled units tall.
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, UITools.XH(38));

        itemLayout.addView(filmInfoText, llParams);
        addView(itemLayout, frame_lp);
        addView(nameText, nameParams);
        addView(pointText, nameParams);
    }

    public void updateUI(FilmItem filmItem) {
        // Setting the placeholder first replaces any poster from an earlier binding before the new
        // load begins.
        imageView.setImageResource(R.drawable.bj_movie);
        UITools.displayLogoImage(filmItem.video_img_v, imageView, R.drawable.bj_movie);

        if (!TextUtils.isEmpty(filmItem.film_name)) {
            nameText.setText(filmItem.film_name.trim());
        } else {
            nameText.setText("");
        }

        // 连载信息
        if (filmItem.index_count > 1) {
            filmInfoText.setVisibility(View.VISIBLE);
            if (filmItem.new_index + 1 == filmItem.index_count) {
                filmInfoText.setText("全" + (filmItem.new_index + 1) + "集");
            } else {
                filmInfoText.setText("更新到" + (filmItem.new_index + 1) + "集");
            }
        } else {
            filmInfoText.setVisibility(View.GONE);
        }

        // floatValue turns the wrapper into a primitive, which is autoboxed into the Float
        // parameter.
        setPoint(filmItem.point.floatValue());
    }

    public void setPoint(Float point) {
        // For a score of 8.5 the string is 评分：8.5分. Index 3 is the digit 8, shown at 18 scaled
        // units. Index 5 is the digit 5, shown at 13, so the integer part stands out. Scores with
        // two integer digits shift these positions, and the small span then lands on the decimal
        // point.
        String pStr = "评分：" + point + "分";
        SpannableStringBuilder builder = new SpannableStringBuilder(pStr);
        AbsoluteSizeSpan maxSize = new AbsoluteSizeSpan(UITools.XH(18));
        AbsoluteSizeSpan minSize = new AbsoluteSizeSpan(UITools.XH(13));
        builder.setSpan(maxSize, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(minSize, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pointText.setText(builder);
    }

    public void updateUI(N3A3_PageItem n3a3_PageItem) {
        imageView.setImageResource(R.drawable.bj_movie);

        UITools.displayLogoImage(n3a3_PageItem.url_img, imageView, R.drawable.bj_movie);

        if (!TextUtils.isEmpty(n3a3_PageItem.name)) {
            nameText.setText(n3a3_PageItem.name.trim());
        } else {
            nameText.setText("");
        }

        // 连载信息
        if (n3a3_PageItem.index_count > 1) {
            filmInfoText.setVisibility(View.VISIBLE);
            if (n3a3_PageItem.new_index + 1 == n3a3_PageItem.index_count) {
                filmInfoText.setText("全" + (n3a3_PageItem.new_index + 1) + "集");
            } else {
                filmInfoText.setText("更新到" + (n3a3_PageItem.new_index + 1) + "集");
            }
        } else {
            filmInfoText.setVisibility(View.GONE);
        }

        setPoint(n3a3_PageItem.point);
    }

    public void updateUIsearch(SearchListItem sItemList) {
        imageView.setImageResource(R.drawable.bj_movie);
        UITools.displayLogoImage(sItemList.video_img_v, imageView, R.drawable.bj_movie);

        if (!TextUtils.isEmpty(sItemList.name)) {
            nameText.setText(sItemList.name.trim());
        } else {
            nameText.setText("");
        }

        // The search binding leaves filmInfoText as the previous binding left it, visible or
        // hidden.
        setPoint(sItemList.user_score);
    }
}
