/*
 * Sets a ListView's height to the sum of every item's measured height plus the dividers between
 * them, so that inside an outer scroll view it shows all its rows without scrolling.
 */
package com.garvavia.cbs.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在滚动布局里的 ListView 按全部子项设置高度
 */
public class ListViewHeightUtils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three items of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
