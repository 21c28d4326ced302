/*
 * getView creates a row with generateView only when no recycled view is given, and calls
 * fillValues every time. Subclasses should therefore bind data in fillValues, not in generateView.
 */
package com.jalnonix.view.zlistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 侧滑列表的适配器基类
 * 子类创建行（generateView）并填充数据（fillValues），getSwipeLayoutResourceId给出行内ZSwipeItem的id
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		fillValues(position, v);
		return v;
	}
}
