/*
 * Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which no registry here serves.
 * Only the members the app calls: it keeps its range and the selected start values and draws them as a
 * track with the selected part and two thumbs.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CrystalRangeSeekbar extends View {

    private float minValue, maxValue = 100, minStartValue, maxStartValue = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * The library reads its own XML attributes and lets the user drag the thumbs. This stub hands
     * the attributes only to View and has no touch handling, so the thumbs never move on their
     * own.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    private float x(float value) {
        float range = maxValue - minValue;
        float share = range <= 0 ? 0 : (Math.max(minValue, Math.min(maxValue, value)) - minValue) / range;
        float radius = getHeight() / 2f;
        return radius + share * (getWidth() - 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(y / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x(minValue), y, x(maxValue), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(x(minStartValue), y, x(maxStartValue), y, paint);
        canvas.drawCircle(x(minStartValue), y, y, paint);
        canvas.drawCircle(x(maxStartValue), y, y, paint);
    }
}
