/*
 * Draws a circular progress ring with a percentage in the middle. setTotal and setProgress store
 * volatile values and call postInvalidate, which can be called off the UI thread, and onDraw
 * derives the percentage from those values.
 */
package com.garvavia.cbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度：灰色圆环上按已下载/总大小画出蓝色弧线，中间显示百分比。
 * setTotal和setProgress可在下载线程中调用。
 */
public class CompletedView extends View {
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private volatile int mTotal = 100;
    private volatile int mProgress = 0;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.parseColor("#1C9BEA"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTotal(int total) {
        mTotal = total;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    /**
     * 已完成的百分比；总大小未知(<=0)时为0
     */
    private int getPercent() {
        // The long cast avoids int overflow in progress × 100, and the result is capped at 100.
        // Example: 50 of 200 gives 25.
        return mTotal > 0 ? (int) Math.min(100, (long) mProgress * 100 / mTotal) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke and the inset scale with the smaller side: at 120 px the stroke is 10 and the
        // oval spans 10 to 110.
        float stroke = size / 12;
        mRingPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, size - stroke, size - stroke);
        mRingPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#1C9BEA"));
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise, so 25% sweeps 90
        // degrees.
        canvas.drawArc(mOval, -90, 360f * getPercent() / 100, false, mRingPaint);
        mTextPaint.setTextSize(size / 5);
        // Subtracting half of descent + ascent from the centre puts the text's vertical middle on
        // the view's centre.
        canvas.drawText(getPercent() + "%", size / 2, size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
