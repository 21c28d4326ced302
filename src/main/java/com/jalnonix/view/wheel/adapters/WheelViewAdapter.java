package com.jalnonix.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑块view的adapter
 *
 */
public interface WheelViewAdapter 
{
    /** 
     * 获取指定位置的item
     * @param index
     *         项目View的位置
     * @param cachedView
     *         可能获取的以前的view
     * @param parent
     *         父view
     * @return
     *         在指定索引处滑块view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取item的数量
     * @return
     *         滑块view中item的数量
     */
    public int getItemsCount();
    
    /**
     * 获取空view
     * @param cachedView
     *         以前缓存过的view
     * @param parent
     *         父view
     * @return
     *         如果缓存的view不为空，缓存的view，如果缓存的view为空，返回空item
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册视图
     * @param observer
     *         视图被添加，接收的通知
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据集合
     * @param observer
     *         数据集获订阅通知
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
