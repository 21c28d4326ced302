/*
 * Base for swipe-list adapters over a List<T>: every row inflates one layout, every position
 * reports the same swipe layout id, and fillValues hands the row to the subclass's initView to
 * bind data. The list is held by reference, so callers change it and notify to refresh.
 */
package com.jalnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnonix.view.zlistview.adapter.BaseSwipeAdapter;

import java.util.List;

public abstract class XCommonActionAdapter<T> extends BaseSwipeAdapter {
    protected final int mLayoutID;
    protected final int mSwipeLayoutID;
    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;

    public XCommonActionAdapter(Context context, List<T> list, int layoutID, int swipeLayoutID) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.mLayoutID = layoutID;
        this.mSwipeLayoutID = swipeLayoutID;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return mSwipeLayoutID;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Passing parent with false lets the layout's root attributes apply without attaching the
        // view to parent.
        return mInflater.inflate(mLayoutID, parent, false);
    }

    @Override
    public void fillValues(int position, View convertView) {

        initView(position, convertView);
    }
    /**
     * 初始化显示视图
     *
     * @param position
     * @param convertView
     */

    public abstract void initView(int position, View convertView);

}
