/*
 * Binds messages to message_listview_item_layout, showing each one's title and description text.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;

import com.jalnonix.adapter.XCommonImgAdapter;
import com.jalnonix.adapter.XViewHolder;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.MessageEntity;

import java.util.List;

/**
 * 我的消息：标题和内容
 */
public class MymessageAdapter extends XCommonImgAdapter<MessageEntity> {

	public MymessageAdapter(List<MessageEntity> list, Context context) {
		super(context, list, R.layout.message_listview_item_layout);
	}

	@Override
	public void initView(XViewHolder holder, MessageEntity item) {
		holder.setTextViewValue(R.id.message_item_title, item.getTitle());
		// The content line comes from desc; the message's time, banner and jump fields are not
		// shown in the row.
		holder.setTextViewValue(R.id.message_item_content, item.getDesc());
	}
}
