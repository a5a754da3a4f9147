/*
 * Uses reflection on the support library's BottomNavigationMenuView to turn off its shifting mode,
 * then turns it off on each item view. If the field cannot be found or written, the failure is
 * logged and the view is left unchanged.
 */
package com.garvavia.cbs.widget;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 底部导航超过3项时默认为位移模式（只显示选中项文字），这里关闭位移模式，五项平均显示图标和文字
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        // This cast relies on the first child of BottomNavigationView being its menu view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // mShiftingMode is a private field, so a library build without it takes the
            // NoSuchFieldException path.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // 重新设置选中状态，让文字和图标按非位移模式刷新
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }
}
