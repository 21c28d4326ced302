package com.jalnonix.xiwangcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.AccountDetailEntity;

import java.util.List;

/**
 * 账户明细：时间和金币，type为1(收入)显示+，-1(支出)显示-
 */
public class AccountDetailAdapter extends BaseAdapter {

	private List<AccountDetailEntity> list;
	private LayoutInflater inflater;
	private int type;

	public AccountDetailAdapter(List<AccountDetailEntity> list, Context context, int type) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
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
			convertView = inflater.inflate(R.layout.comm_account_item_layout, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.comm_account_time);
			holder.coin = (TextView) convertView.findViewById(R.id.comm_account_coin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountDetailEntity mItem = list.get(position);
		holder.time.setText(mItem.getTime());
		holder.coin.setText((type == 1 ? "+" : "-") + mItem.getCoin());

		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView coin;
	}
}
