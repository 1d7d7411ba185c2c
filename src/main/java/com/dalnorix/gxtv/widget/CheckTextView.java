/*
 * A 25-px TextView that toggles between two text colours, one for unchecked and one for checked,
 * and carries a category id and an asset id for callers to read back.
 */
package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalnorix.utils.UITools;

public class CheckTextView extends TextView {

    /**
     * Index 0 is the unchecked colour and is also the starting colour; index 1 is the checked
     * colour.
     */
    private int[] colors = new int[]{0xFFECECED,0xFF4C8FAF};
    private String category_id;
    private String asset_id;

    public CheckTextView(Context context) {
        super(context);
        initViewS();
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewS();
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    private void initViewS() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(25));
        setTextColor(colors[0]);
    }

    public void setChecked(boolean isCheck) {
        if (!isCheck) {
            setTextColor(colors[0]);
        } else {
            setTextColor(colors[1]);
        }
    }

}
