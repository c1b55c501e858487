package com.renvifen.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pie of slices, each an arc in its colour sized by its share of the total, clockwise from the
 * top. It can draw without a window: its size then comes from its layout params.
 */
public class PieChart extends View {
    private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
    private Paint paint;

    public PieChart(Context context) {
        super(context);
    }

    public void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void clearSlices() {
        slices.clear();
    }

    public void setSlices(ArrayList<PieSlice> slices) {
        this.slices.clear();
        this.slices.addAll(slices);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (width == 0 && params != null) {
            width = params.width;
            height = params.height;
        }
        int total = 0;
        for (PieSlice slice : slices) {
            total += slice.value;
        }
        if (total <= 0 || width <= 0 || height <= 0) return;
        float size = Math.min(width, height);
        RectF oval = new RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = 360f * slice.value / total;
            paint.setColor(slice.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
