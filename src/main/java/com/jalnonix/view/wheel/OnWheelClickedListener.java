package com.jalnonix.view.wheel;

/**
 * 滑块点击接口
 *
 */
public interface OnWheelClickedListener 
{
    /**
     * 样式点击时的回掉
     * @param wheel
     *             wheelview的实例
     * @param itemIndex
     *             点击的位置
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
