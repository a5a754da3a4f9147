/*
 * Integer codes used as the what field of main Handler messages.
 */
package com.ixleria.android.ixvonia.listener;

/**
 * 常量定义
 */
public interface MainHandlerConstant {
    int PRINT = 0;

    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    int INIT_SUCCESS = 2;
}
