package com.garvavia.cbs.utils;

import java.util.List;

/**
 * 非空判断
 */
public class IsNonEmptyUtils {

    /** 字符串不为 null 且不为空 */
    public static boolean isString(String s) {
        return s != null && s.length() > 0;
    }

    /** 列表不为 null 且有元素 */
    public static boolean isList(List<?> list) {
        return list != null && list.size() > 0;
    }
}
