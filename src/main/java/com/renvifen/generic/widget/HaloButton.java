package com.renvifen.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button the layouts hold (the info button, the chat's load earlier and clear). */
public class HaloButton extends Button {

    public HaloButton(Context context) {
        super(context);
    }

    public HaloButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
