/*
 * Contract for list entries that report an integer item type through getItemType.
 */
package com.garvavia.cbs.inter;

public interface MultiItemEntity {
    int getItemType();
}
