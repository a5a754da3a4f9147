/*
 * Declares per-position span size and span index, plus the total span count, for grid layouts.
 */
package com.garvavia.cbs.itemDecoration;

/**
 * description:用于GridLayoutManager设置SpanSize，不添加ItemDecoration时，可把列数、SpanSize，和getSpanIndex()三个方法忽略
 */
public interface SpanLookup {
  int getSpanSize(int position);
  int getSpanCount();
  int getSpanIndex(int position);
}
