package com.jalnonix.view.wheel;

/**
 * Wheel adapter.
 *
 */
public interface WheelAdapter 
{
    /** 
     * 根据索引获取对应条目内容
     * @param index
     *          当前条目所在索引位置
     * @return
     *          条目内容
     */
    public String getItem(int index);
    
    /**
     * 获取条目长度
     * @return
     *          条目长度
     */
    public int getItemsCount();
    
    /**
     * 获取滑动的最大能显示的内容长度
     * @return
     *          最大显示内容长度
     */
    public int getMaximumLength();
}
