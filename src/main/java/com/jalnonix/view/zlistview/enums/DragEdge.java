/*
 * Names the four edges, left, right, top and bottom, used for dragging.
 */
package com.jalnonix.view.zlistview.enums;

public enum DragEdge {
    Left, Right, Top, Bottom
}
