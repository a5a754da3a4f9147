/*
 * Contract for list items that can expand to show child items of type T.
 */
package com.garvavia.cbs.inter;

import java.util.List;

/**
 * 是否二级展开接口
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    int getLevel();

    List<T> getSubItems();
}
