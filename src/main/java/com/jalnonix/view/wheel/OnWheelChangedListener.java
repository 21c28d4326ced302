package com.jalnonix.view.wheel;

/**
 * 滑块值控制监听
 *
 */
public interface OnWheelChangedListener 
{
    /**
     * 当前值改变时的回调函数
     * @param wheel
     *             滑块view对象
     * @param oldValue
     *             旧值
     * @param newValue
     *             新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
