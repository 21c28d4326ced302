package com.jalnonix.xiwangcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.MessageEntity;

import java.util.List;

/**
 * 我的消息：标题和内容
 */
public class MymessageAdapter extends BaseAdapter {

	private List<MessageEntity> list;
	private LayoutInflater inflater;

	public MymessageAdapter(List<MessageEntity> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_listview_item_layout, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageEntity mItem = list.get(position);
		holder.title.setText(mItem.getTitle());
		holder.content.setText(mItem.getDesc());

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
	}
}
