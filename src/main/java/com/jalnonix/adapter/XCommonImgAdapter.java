/*
 * Base for list adapters over a List<T>: getView gets an XViewHolder for the row and passes it
 * with the item to the subclass's initView, which binds views through the holder's cached lookups.
 * The longer constructor also builds image display options via XStream.getOptions and stores the
 * image view size for subclasses; the short one leaves options null and the size 0.
 */
package com.jalnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalnonix.util.XStream;

import java.util.List;

public abstract class XCommonImgAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected final int mLayoutID;

    protected List<T> mList;
    protected LayoutInflater mInflater;
    /**
     * Stay 0 unless the longer constructor sets them.
     */
    protected int width = 0;
    protected int height = 0;
    protected DisplayImageOptions options;

    /**
     * 初始化
     *
     * @param context
     * @param list
     * @param layoutID
     */
    public XCommonImgAdapter(Context context, List<T> list, int layoutID) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.mLayoutID = layoutID;
    }

    /**
     * @param context
     * @param list
     * @param layoutID        layout 资源文件
     * @param defaultResID    默认占位图
     * @param isFadeIn        是否渐变
     * @param mImageViewWidth imageview控件的宽度
     * @param mImageViewWide  imageview控件的高度
     */
    public XCommonImgAdapter(Context context, List<T> list, int layoutID, int defaultResID, Boolean isFadeIn, int mImageViewWidth, int mImageViewWide) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.mLayoutID = layoutID;
        width = mImageViewWidth;
        height = mImageViewWide;
        options = XStream.getOptions(defaultResID, isFadeIn);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // XViewHolder.get inflates a new row when convertView is null, else returns the holder
        // stored in its tag; a reused holder keeps the position it was created for, so its
        // getPostion can differ from position here.
        XViewHolder viewHolder = getViewHolder(position, convertView, parent);
        initView(viewHolder, getItem(position));
        // For a reused row this is the same view as convertView.
        return viewHolder.getConvertView();
    }

    private XViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return XViewHolder.get(mContext, position, convertView, parent, mLayoutID);
    }

    /**
     * 初始化显示视图
     *
     * @param holder
     * @param item
     */

    public abstract void initView(XViewHolder holder, T item);

}
