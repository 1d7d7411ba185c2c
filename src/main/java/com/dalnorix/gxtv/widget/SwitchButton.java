package com.dalnorix.gxtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: a tap toggles it; the track is blue when on and grey when off, the white knob sits on
 * the right when on.
 */
public class SwitchButton extends CompoundButton {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xff1e88e5 : 0xffbbbbbb);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 3, paint);
    }
}
