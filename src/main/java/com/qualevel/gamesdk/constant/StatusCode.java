/*
 * Integer status codes kept as public static final int fields. The small values -1, 0, 1 and 2 sit
 * apart from the codes starting at 10000, and the purchase codes run from 10003 to 10006.
 */
package com.qualevel.gamesdk.constant;

/**
 * @category StatusCode 返回参数status
 */
public class StatusCode {
	/** 成功 */
	public static final int SUCCESS = 1;

	public static final int CANCEL = -1;
	public static final int FAILED = 0;
	
	public static final int NOT_LOGIN = 2;
	
	/**
	 * Separate from CANCEL (-1): both describe a cancellation but carry different numbers, so a
	 * check against one will not match the other.
	 */
	public static final int USER_CANCELED = 10000;
	public static final int NETWORK_EXCEPTION = 10001;
	public static final int SERVICE_EXCEPTION = 10002;
	
	/** 初始化异常 */
	public static final int PURCHASE_INIT_EXCEPTION = 10003;
	/** 批量获取订单异常 */
	public static final int PURCHASE_QUERY_EXCEPTION = 10004;
	/** 购买异常 */
	public static final int PURCHASE_BILLING_EXCEPTION = 10005;
	/** 补单异常 */
	public static final int PURCHASE_CONSUME_EXCEPTION = 10006;
	
	
}
