package com.renvifen.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text, down to a third of the size it was given, so the
 * whole text fits the view's width.
 */
public class ScalingTextView extends TextView {
    private float maxTextSize;

    public ScalingTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public ScalingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public ScalingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) fitText(w);
    }

    private void fitText(int width) {
        // maxTextSize is 0 while TextView's own constructor sets the first text
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (maxTextSize == 0 || available <= 0) return;
        String text = getText().toString();
        float size = maxTextSize;
        getPaint().setTextSize(size);
        while (size > maxTextSize / 3 && getPaint().measureText(text) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
