package com.jalnonix.view.wheel;

/**
 * wheelview的滑动监听接口
 *
 */
public interface OnWheelScrollListener 
{
    /**
     * 当滑动开始时调用
     * @param wheel
     *          wheelview实例
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滑动结束时调用
     * @param wheel
     *          wheelview实例
     */
    void onScrollingFinished(WheelView wheel);
}
