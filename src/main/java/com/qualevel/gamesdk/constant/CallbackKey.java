/*
 * Named String keys kept as public static final fields, with no logic or state. Java copies
 * constant String values into the classes that use them, so a changed value takes effect only in
 * classes rebuilt against it.
 */
package com.qualevel.gamesdk.constant;

/**
 * @category CallbackKey 回调参数key
 */
public class CallbackKey {

	/**
	 * Values mix two styles: lower camel case such as "data" and "userId", and upper case with
	 * underscores such as "IS_BINDING". String keys match case-sensitively, so fields with similar
	 * names are not interchangeable.
	 */
	public  static  final String  DATA              ="data"; 
	public  static  final String  DEVICE            ="device"; 
	public  static  final String  GAMECODE          ="gameCode";
	public  static  final String  RESULT            ="result";
	/**
	 * This field's value is "timeStamp", while TIME_STAMP further down holds "TIMESTAMP". Each
	 * field name matches the other field's value, not its own.
	 */
	public  static  final String  TIMESTAMP         ="timeStamp";
	/**
	 * Holds "userType", unlike USER_TYPE, whose value is "USER_TYPE".
	 */
	public  static  final String  USERTYPE          ="userType";
	public  static  final String  SIGN              ="sign";
	public  static  final String  USERID            ="userId";
	public  static  final String  ORDERID           ="orderId";
	public  static  final String  POSTID            ="postId";
	public  static  final String  PRODUCTID         ="productId";
	public  static  final String  DEV               ="dev";
	public  static  final String  UPDATE            ="UPDATE";
	public  static  final String  IS_BINDING        ="IS_BINDING";
	public  static  final String  LOGIN_ACCOUNT     ="LOGIN_ACCOUNT";
	public  static  final String  ERROR_CODE        ="ERROR_CODE";
	public  static  final String  ID                ="ID";
	public  static  final String  EMAIL             ="EMAIL";
	public  static  final String  USER_TYPE         ="USER_TYPE";
	public  static  final String  TIME_STAMP        ="TIMESTAMP";
	public  static  final String  BINDING_USER      ="BINDING_USER";
	public  static  final String  DOWNLOAD_URL      ="DOWNLOAD_URL"; 
	public  static  final String  GID               ="gid";
	public  static  final String  CHANNELID         ="channelId";
	public  static  final String  PTCODE            ="ptCode";
	public  static  final String  PID               ="pid";
	public  static  final String  GAME_TOKEN        ="GAME_TOKEN";
	public  static  final String  BUNDLE            ="bundle";
	public  static  final String  MSG       		="msg";
}
