/*
 * Each call to show() inflates a fresh view and creates a new PopupWindow, then shows it at the
 * bottom of the parent's window. Confirm formats the picker's date and passes it to the DataTime
 * callback before dismissing the popup. Cancel only dismisses it.
 */
package com.garvavia.cbs.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garvavia.cbs.R;

import java.util.Locale;

/**
 * 底部弹出的日期选择框，点"确定"把所选日期（yyyy-MM-dd）交给DataTime
 */
public class ShowDataPopupWindowsUtils {
    private final Activity activity;
    private final View parent;
    private final DataTime dataTime;

    public ShowDataPopupWindowsUtils(Activity activity, View parent, DataTime dataTime) {
        this.activity = activity;
        this.parent = parent;
        this.dataTime = dataTime;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_date_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.tv_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence the +1, and Locale.CHINA keeps the
                // digits ASCII. Example: month index 11 and day 3 format as "-12-03".
                dataTime.setDataTime(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A transparent background drawable is set so the focusable popup can be dismissed by a
        // touch outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface DataTime {
        void setDataTime(String time);
    }
}
