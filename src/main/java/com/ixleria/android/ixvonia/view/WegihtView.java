/*
 * Draws a chain of up to seven separate straight segments from shared coordinate fields of the
 * application class, using one blue stroke. It picks how many segments to draw from whichever
 * point's Y field is the highest-numbered nonzero one. Each constructor builds the paint once, and
 * each onDraw reads the shared fields fresh, so nothing is cached between draws.
 */
package com.ixleria.android.ixvonia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixleria.android.ixvonia.IxvoNiaApplication;

/**
 * Draws blue line segments whose ends are read from static fields of IxvoNiaApplication at draw
 * time, so changing those fields shows only after this view is redrawn.
 */
public class WegihtView extends View {


    /**
     * Plain accessors for the public coordinate fields; a setter only stores the value and does
     * not request a redraw.
     */
    public int getOldX() {
        return oldX;
    }

    public void setOldX(int oldX) {
        this.oldX = oldX;
    }

    public int getOldY() {
        return oldY;
    }

    public void setOldY(int oldY) {
        this.oldY = oldY;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    /**
     * 画笔对象
     */
    private Paint mPaint;

    /**
     * 开始点的X坐标
     */
    public int oldX;
    /**
     * 开始点的Y坐标
     */
    public int oldY;
    /**
     * 结束点的X坐标
     */
    public int endX;
    /**
     * 结束点的Y坐标
     */
    public int endY;

    public WegihtView(Context context) {
        super(context);
        init();
    }

    public WegihtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WegihtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor so that mPaint exists before the first onDraw; the 5 pixel
     * antialiased stroke applies to every segment drawn here.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLUE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Branches test the Y fields from the sixth point downward and take the first nonzero one.
        // A point whose Y is exactly 0 therefore counts as absent, even if it really lies on the
        // top edge. In every branch except the last, the final segment ends at the i2 point.
        if (IxvoNiaApplication.sixY != 0) {
            // drawLines takes four floats per segment (x0, y0, x1, y1) and draws the segments
            // unconnected. These 28 values give seven segments: i1 to f_1, f to s_1, s to t_1, t
            // to fo_1, fo to fif_1, fif to six_1 and six to i2. A gap shows wherever one segment's
            // end point differs from the next segment's start point.
            canvas.drawLines(new float[]{IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y,
                            IxvoNiaApplication.fX, IxvoNiaApplication.fY, IxvoNiaApplication.s_1X, IxvoNiaApplication.s_1Y,
                            IxvoNiaApplication.sX, IxvoNiaApplication.sY, IxvoNiaApplication.t_1X, IxvoNiaApplication.t_1Y,
                            IxvoNiaApplication.tX, IxvoNiaApplication.tY, IxvoNiaApplication.fo_1X, IxvoNiaApplication.fo_1Y,
                            IxvoNiaApplication.foX, IxvoNiaApplication.foY, IxvoNiaApplication.fif_1X, IxvoNiaApplication.fif_1Y,
                            IxvoNiaApplication.fifX, IxvoNiaApplication.fifY, IxvoNiaApplication.six_1X, IxvoNiaApplication.six_1Y,
                            IxvoNiaApplication.sixX, IxvoNiaApplication.sixY, IxvoNiaApplication.i2X, IxvoNiaApplication.i2Y},
                    mPaint);
        } else if (IxvoNiaApplication.fifY != 0) {
            // Same pattern without the six pair: 24 values give six segments, and the fif point is
            // joined directly to i2.
            canvas.drawLines(new float[]{IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y,
                            IxvoNiaApplication.fX, IxvoNiaApplication.fY, IxvoNiaApplication.s_1X, IxvoNiaApplication.s_1Y,
                            IxvoNiaApplication.sX, IxvoNiaApplication.sY, IxvoNiaApplication.t_1X, IxvoNiaApplication.t_1Y,
                            IxvoNiaApplication.tX, IxvoNiaApplication.tY, IxvoNiaApplication.fo_1X, IxvoNiaApplication.fo_1Y,
                            IxvoNiaApplication.foX, IxvoNiaApplication.foY, IxvoNiaApplication.fif_1X, IxvoNiaApplication.fif_1Y,
                            IxvoNiaApplication.fifX, IxvoNiaApplication.fifY, IxvoNiaApplication.i2X, IxvoNiaApplication.i2Y},
                    mPaint);
        } else if (IxvoNiaApplication.foY != 0) {
            canvas.drawLines(new float[]{IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y,
                            IxvoNiaApplication.fX, IxvoNiaApplication.fY, IxvoNiaApplication.s_1X, IxvoNiaApplication.s_1Y,
                            IxvoNiaApplication.sX, IxvoNiaApplication.sY, IxvoNiaApplication.t_1X, IxvoNiaApplication.t_1Y,
                            IxvoNiaApplication.tX, IxvoNiaApplication.tY, IxvoNiaApplication.fo_1X, IxvoNiaApplication.fo_1Y,
                            IxvoNiaApplication.foX, IxvoNiaApplication.foY, IxvoNiaApplication.i2X, IxvoNiaApplication.i2Y},
                    mPaint);
        } else if (IxvoNiaApplication.tY != 0) {
            canvas.drawLines(new float[]{IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y,
                            IxvoNiaApplication.fX, IxvoNiaApplication.fY, IxvoNiaApplication.s_1X, IxvoNiaApplication.s_1Y,
                            IxvoNiaApplication.sX, IxvoNiaApplication.sY, IxvoNiaApplication.t_1X, IxvoNiaApplication.t_1Y,
                            IxvoNiaApplication.tX, IxvoNiaApplication.tY, IxvoNiaApplication.i2X, IxvoNiaApplication.i2Y},
                    mPaint);
        } else if (IxvoNiaApplication.sY != 0) {
            // Example: with sY = 120 and tY, foY, fifY and sixY all 0, this branch is taken. Its
            // 12 values give three segments: i1 to f_1, f to s_1 and s to i2.
            canvas.drawLines(new float[]{IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y,
                            IxvoNiaApplication.fX, IxvoNiaApplication.fY, IxvoNiaApplication.s_1X, IxvoNiaApplication.s_1Y,
                            IxvoNiaApplication.sX, IxvoNiaApplication.sY, IxvoNiaApplication.i2X, IxvoNiaApplication.i2Y},
                    mPaint);
        } else if (IxvoNiaApplication.fY != 0) {
            canvas.drawLines(new float[]{IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y,
                            IxvoNiaApplication.fX, IxvoNiaApplication.fY, IxvoNiaApplication.i2X, IxvoNiaApplication.i2Y},
                    mPaint);
        } else {
            // Reached when every tested Y field is 0. Only the first segment is drawn, and the i2
            // point is not used.
            canvas.drawLine(IxvoNiaApplication.i1X, IxvoNiaApplication.i1Y, IxvoNiaApplication.f_1X, IxvoNiaApplication.f_1Y, mPaint);
        }

        // Prints on every draw; on Android, standard output goes to the system log, so this line
        // shows how often the view redraws.
        System.out.println("ondraw======");
    }
}
