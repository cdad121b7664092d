/*
 * One page of order comments with the total as text; the class has getters only.
 */
package com.nd.hbs.en;

import java.util.List;

/**
 * 订单评价列表(分页)
 */
public class OrderCommentList {
	/**
	 * 评价总数
	 */
	private String total;
	/**
	 * 评价信息
	 */
	private List<OrderCommentEn> ordercomment;

	public String getTotal() {
		return total;
	}
	public List<OrderCommentEn> getOrdercomment() {
		return ordercomment;
	}
}
