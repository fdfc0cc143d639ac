/*
 * Serializable holder for one order, with getters only. Every field is text, including the price,
 * count, total and fees, so callers format or parse the values themselves.
 */
package com.weltedex.app.entity;

import java.io.Serializable;

/**
 * One order, filled by Gson from the order list and passed to the detail screen as extra "entity".
 */
public class OrderEntity implements Serializable {
	/**
	 * Fixed version id, checked when the object is read back from a serialized Intent extra.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsOrderId;
	private String goodsOrderTime;
	private String goodsOrderStatus;
	private String goodsName;
	private String goodsImage;
	/**
	 * The amounts are kept as received text; no arithmetic is done on them here.
	 */
	private String goodsPrice;
	private String goodsNum;
	private String goodsTotalPrice;
	private String expressFees;
	private String name;
	private String mobile;
	private String address;

	public String getGoodsOrderId() {
		return goodsOrderId;
	}
	public String getGoodsOrderTime() {
		return goodsOrderTime;
	}
	public String getGoodsOrderStatus() {
		return goodsOrderStatus;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsImage() {
		return goodsImage;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public String getGoodsNum() {
		return goodsNum;
	}
	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}
	public String getExpressFees() {
		return expressFees;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAddress() {
		return address;
	}
}
