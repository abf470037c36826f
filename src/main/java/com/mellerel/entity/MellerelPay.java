/*
 * Holds one payment order. SQSSDock.pay reads info, price and title. info goes to the platform as
 * the order reference and comes back as cpbill in the success JSON, or in the 未支付 failure text.
 */
package com.mellerel.entity;

/** 支付订单 */
public class MellerelPay {
	private String info;
	private float price;
	private String remark;
	private String role_name;
	private String title;
	private String nums;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}
}
