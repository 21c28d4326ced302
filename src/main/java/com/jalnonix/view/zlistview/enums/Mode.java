package com.jalnonix.view.zlistview.enums;

public enum Mode {
    /**
     * Opened item is only one, which means other opened items will be closed when you open a new one.
     */
    Single,
    /**
     * You can open multiple items.
     */
    Multiple
}
