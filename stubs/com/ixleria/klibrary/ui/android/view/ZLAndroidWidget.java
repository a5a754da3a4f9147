/*
 * Stand-in for the page engine's page view (com.ixleria.klibrary, not served). It lays the open
 * book's text out in pages on a fixed grid of character cells (sized from the display, not from
 * text measuring), draws the current page with its marked characters, and on every page change
 * publishes the page to IxvoNiaApplication: ReadText, one ReadBean per character of it (the cell's
 * x, y, end x, end y) and textAreaHeight (a cell's height). While read-aloud is on (IsPlay) a new
 * page is handed to KeDaSpeakUtils. A tap on the left or right third turns the page, one in the
 * middle runs the "navigate" action.
 */
package com.ixleria.klibrary.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.view.ZLViewWidget;
import com.ixvonia.util.KeDaSpeakUtils;
import com.ixvonia.util.ReadBean;

import java.util.ArrayList;
import java.util.List;

public class ZLAndroidWidget extends View implements ZLViewWidget {
    private final Paint myPaint = new Paint();
    private String myText = "";
    private final List<Integer> myPageStarts = new ArrayList<>();
    private int myPage;
    private List<ReadBean> myBeans = new ArrayList<>();
    private final List<ReadBean> myMarks = new ArrayList<>();
    private boolean myMarkEnded;
    private int myCell, myLine, myMargin, myCols, myRows;

    public ZLAndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reset() {
        IxvoNiaApp app = (IxvoNiaApp) ZLApplication.Instance();
        String text = app.Model != null ? app.Model.Text : "";
        if (!text.equals(myText)) {
            myText = text;
            myPage = 0;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        myCell = Math.round(20 * metrics.density);
        myLine = myCell * 3 / 2;
        myMargin = myCell / 2;
        myCols = (metrics.widthPixels - 2 * myMargin) / myCell;
        myRows = (metrics.heightPixels - 2 * myMargin) / myLine;
        myPageStarts.clear();
        for (int start = 0; start < myText.length() || myPageStarts.isEmpty(); start = layOut(start, null)) {
            myPageStarts.add(start);
        }
        showPage(Math.min(myPage, myPageStarts.size() - 1));
    }

    /**
     * Places the text from start on one page, a line break or a full row starting the next row,
     * and returns where the next page starts. Fills beans with the cells when it is given.
     */
    private int layOut(int start, List<ReadBean> beans) {
        int row = 0, col = 0, i = start;
        for (; i < myText.length(); i++) {
            char c = myText.charAt(i);
            if (col == myCols && c != '\n') {
                row++;
                col = 0;
            }
            if (row == myRows) {
                break;
            }
            if (beans != null) {
                ReadBean bean = new ReadBean();
                bean.setIndex(i - start);
                bean.setText(String.valueOf(c));
                bean.setX(myMargin + col * myCell);
                bean.setY(myMargin + row * myLine);
                bean.setEndx(bean.getX() + (c == '\n' ? 0 : myCell));
                bean.setEndy(bean.getY() + myCell);
                beans.add(bean);
            }
            if (c == '\n') {
                row++;
                col = 0;
            } else {
                col++;
            }
        }
        return i;
    }

    private void showPage(int page) {
        myPage = page;
        myMarks.clear();
        myBeans = new ArrayList<>();
        int start = myPageStarts.get(page);
        IxvoNiaApplication.ReadText = myText.substring(start, layOut(start, myBeans));
        IxvoNiaApplication.readBeenList = myBeans;
        IxvoNiaApplication.textAreaHeight = myCell;
        invalidate();
    }

    /** A point right of the middle turns to the next page, any other to the previous one. */
    public void fanye(int x, int y) {
        int page = x > getResources().getDisplayMetrics().widthPixels / 2 ? myPage + 1 : myPage - 1;
        if (page < 0 || page >= myPageStarts.size()) {
            return;
        }
        showPage(page);
        if (IxvoNiaApplication.IsPlay) {
            KeDaSpeakUtils.getInstance(getContext().getApplicationContext()).setText(IxvoNiaApplication.ReadText);
        }
    }

    /** Marks the character whose cell starts at (x, y); the first mark after an ended one replaces it. */
    public void drawLine(int x, int y) {
        if (myMarkEnded) {
            myMarks.clear();
            myMarkEnded = false;
        }
        for (ReadBean bean : myBeans) {
            if (bean.getX() == x && bean.getY() == y && !myMarks.contains(bean)) {
                myMarks.add(bean);
            }
        }
        invalidate();
    }

    /** Marks the last character of a mark and ends it. */
    public void drawLineend(int x, int y) {
        drawLine(x, y);
        myMarkEnded = true;
    }

    @Override
    public void repaint() {
        invalidate();
    }

    @Override
    public void setScreenBrightness(int percent) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int width = getResources().getDisplayMetrics().widthPixels;
            if (event.getX() > width / 3 && event.getX() < width * 2 / 3) {
                ZLApplication.Instance().runAction("navigate");
            } else {
                fanye((int) event.getX(), (int) event.getY());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        myPaint.setTextSize(myCell * 0.8f);
        for (ReadBean bean : myBeans) {
            if (myMarks.contains(bean)) {
                myPaint.setColor(0xFFFFE082);
                canvas.drawRect(bean.getX(), bean.getY(), bean.getEndx(), bean.getEndy(), myPaint);
            }
            myPaint.setColor(Color.BLACK);
            canvas.drawText(bean.getText(), bean.getX(), bean.getY() + myCell * 0.8f, myPaint);
        }
    }
}
