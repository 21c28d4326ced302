/*
 * Callback that receives a ZSwipeItem through its single onLayout method.
 */
package com.jalnonix.view.zlistview.listener;

import com.jalnonix.view.zlistview.widget.ZSwipeItem;

public interface OnSwipeLayoutListener {
    void onLayout(ZSwipeItem swipeItem);
}
