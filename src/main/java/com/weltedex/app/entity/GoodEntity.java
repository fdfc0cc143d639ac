/*
 * Carries one goods record with every attribute kept as a String, including prices, flags and ids.
 * HomePageFragment fills instances with Gson from the entries of a goodsList JSON array. With no
 * annotations, Gson matches each field name to a JSON key, so renaming a field changes which key
 * it reads. Keys absent from the JSON leave their field null. The getters and setters only read
 * and write the matching field.
 */
package com.weltedex.app.entity;

import java.io.Serializable;

public class GoodEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -6919461967498956386L;

	/**
	 * Placed into the Intent action when a home page slot opens GoodsDetailsActivity.
	 */
	private String goodsId;
	private String goodsName;
	private String uniqueNo;		//商品外码
	/**
	 * Used as the image URL, and compared with an ImageView's tag to skip reloading the same
	 * image.
	 */
	private String goodsImage;
	private String goodsSell;		//销量
	private String goodsArea;	//商品产地
	private String orderList;	//排序
	private String marketable;	//是否出售
	private String marketTime;	//上下架时间

	private String goodsBest;
	private String goodsNew;
	private String goodsHot;
	private String categoryId;
	private String brandId;
	private String goodsMarkePrice;
	/**
	 * Shown on the home page after a ￥ sign exactly as received, with no number parsing.
	 */
	private String goodsPrice;
	private String companyCode;
	private String goodsDesc;
	
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getUniqueNo() {
		return uniqueNo;
	}
	public void setUniqueNo(String uniqueNo) {
		this.uniqueNo = uniqueNo;
	}
	public String getGoodsImage() {
		return goodsImage;
	}
	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getGoodsSell() {
		return goodsSell;
	}
	public void setGoodsSell(String goodsSell) {
		this.goodsSell = goodsSell;
	}
	public String getGoodsArea() {
		return goodsArea;
	}
	public void setGoodsArea(String goodsArea) {
		this.goodsArea = goodsArea;
	}
	public String getOrderList() {
		return orderList;
	}
	public void setOrderList(String orderList) {
		this.orderList = orderList;
	}
	public String getMarketable() {
		return marketable;
	}
	public void setMarketable(String marketable) {
		this.marketable = marketable;
	}
	public String getMarketTime() {
		return marketTime;
	}
	public void setMarketTime(String marketTime) {
		this.marketTime = marketTime;
	}
	public String getGoodsBest() {
		return goodsBest;
	}
	public void setGoodsBest(String goodsBest) {
		this.goodsBest = goodsBest;
	}
	public String getGoodsNew() {
		return goodsNew;
	}
	public void setGoodsNew(String goodsNew) {
		this.goodsNew = goodsNew;
	}
	public String getGoodsHot() {
		return goodsHot;
	}
	public void setGoodsHot(String goodsHot) {
		this.goodsHot = goodsHot;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getGoodsMarkePrice() {
		return goodsMarkePrice;
	}
	public void setGoodsMarkePrice(String goodsMarkePrice) {
		this.goodsMarkePrice = goodsMarkePrice;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

}
