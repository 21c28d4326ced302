/*
 * Data for one account-history entry (id, time string, coin count), with getListDatas narrowing
 * the inherited list to this type.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

import java.util.List;

public class AccountDetailEntity extends XIBase {

	private long fid;
	private String time;
	//金币数
	private int coin;

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AccountDetailEntity> getListDatas() {
		// The unchecked cast holds only if the list in XIBase was filled with AccountDetailEntity
		// items; a wrong element type fails only later, when an element is read.
		return (List<AccountDetailEntity>) super.getListDatas();
	}

}
