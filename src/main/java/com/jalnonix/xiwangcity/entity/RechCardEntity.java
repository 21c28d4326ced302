/*
 * Recharge-card record with a type string, an integer validity period, and service start and end
 * dates kept as strings.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

public class RechCardEntity extends XIBase {

	private String type;
	//有效期
	private int period;
	//服务开始日期
	private String start_data;
	//服务结束日期
	private String end_data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getStart_data() {
		return start_data;
	}

	public void setStart_data(String start_data) {
		this.start_data = start_data;
	}

	public String getEnd_data() {
		return end_data;
	}

	public void setEnd_data(String end_data) {
		this.end_data = end_data;
	}

}
