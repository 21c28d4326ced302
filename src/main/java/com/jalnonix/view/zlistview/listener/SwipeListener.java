package com.jalnonix.view.zlistview.listener;

import com.jalnonix.view.zlistview.widget.ZSwipeItem;

public interface SwipeListener {
    /**
     * Hand released
     *
     * @param layout
     * @param xvel   x velocity of pointer, in px/s.
     * @param yvel   y velocity of pointer, in px/s.
     */
    void onHandRelease(ZSwipeItem layout, float xvel, float yvel);

    /**
     * Closed
     *
     * @param layout
     */
    void onClose(ZSwipeItem layout);

    /**
     * Completely open
     *
     * @param layout
     */
    void onOpen(ZSwipeItem layout);

    /**
     * Start to open
     *
     * @param layout
     */
    void onStartOpen(ZSwipeItem layout);

    /**
     * Start to close
     *
     * @param layout
     */
    void onStartClose(ZSwipeItem layout);

    /**
     * Swiping, reporting the progress of swiping.
     *
     * @param layout
     * @param leftOffset
     * @param topOffset
     */
    void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);
}
