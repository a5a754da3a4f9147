/*
 * A vertical index strip that draws the letters A to Z and "#" in equal rows and highlights the
 * chosen one. Touching maps the finger's height to a row. Whenever the row changes, the listener
 * receives that letter and the optional dialog TextView shows it. Lifting the finger clears the
 * highlight and hides the dialog, and setPosition lets the list highlight a letter from outside.
 */
package com.garvavia.cbs.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：触摸某个字母时回调它，并在中间的TextView上显示这个字母
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * 高亮显示某个字母
     */
    public void setPosition(String letter) {
        // A letter not found in the array keeps the previous highlight.
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                choose = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = getHeight() / (float) LETTERS.length;
        // Text size is 70% of the smaller of the row height and the view width, so letters fit a
        // strip that is either tall or narrow.
        paint.setTextSize(Math.min(singleHeight, getWidth()) * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2E7D32") : Color.DKGRAY);
            float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits 20% of a row above the row's bottom edge.
            canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: a height of 540 gives rows of 20 px, so y = 75 maps to index 3, the letter D.
        // Points outside the strip fall outside 0 to 26 and are ignored below. Points slightly
        // above the top are the exception: truncation toward zero still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
        }
        invalidate();
        // Returning true claims the whole gesture, so the later move and up events keep arriving
        // here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
