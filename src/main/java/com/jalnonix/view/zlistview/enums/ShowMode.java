/*
 * Two display modes for swipe content, commented as hover and reveal.
 */
package com.jalnonix.view.zlistview.enums;

public enum ShowMode {
    /**
     * Hover
     */
    LayDown,
    /**
     * Reveal
     */
    PullOut
}
