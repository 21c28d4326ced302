/*
 * Binds account-history rows to comm_account_item_layout, showing each entry's time and its coin
 * amount with a sign that is chosen once for the whole adapter rather than per row.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;

import com.jalnonix.adapter.XCommonImgAdapter;
import com.jalnonix.adapter.XViewHolder;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.AccountDetailEntity;

import java.util.List;

/**
 * 账户明细：时间和金币，type为1(收入)显示+，-1(支出)显示-
 */
public class AccountDetailAdapter extends XCommonImgAdapter<AccountDetailEntity> {

	/**
	 * Fixed for the adapter's lifetime, so every row gets the same sign and incomes and expenses
	 * need separate adapter instances.
	 */
	private int type;

	public AccountDetailAdapter(List<AccountDetailEntity> list, Context context, int type) {
		super(context, list, R.layout.comm_account_item_layout);
		this.type = type;
	}

	@Override
	public void initView(XViewHolder holder, AccountDetailEntity item) {
		holder.setTextViewValue(R.id.comm_account_time, item.getTime());
		// Any type other than 1 yields "-": coin 30 shows "+30" when type is 1 and "-30" when type
		// is -1.
		holder.setTextViewValue(R.id.comm_account_coin, (type == 1 ? "+" : "-") + item.getCoin());
	}
}
