/*
 * Static forwarders that log a message and pass a string to the Unity GameObject "GameEnter". Each
 * one calls a fixed method name on that object through UnitySendMessage. Every public method goes
 * through Sendunitydata, which sends only while UnityPlayer.currentActivity is set and logs,
 * rather than throws, any exception. Methods without a data argument send an empty string.
 */
package com.jalderio.mgame.plugin;

import com.jalderio.mgame.util.Logger;
import com.unity3d.player.UnityPlayer;

public class PluginCallback {
	
	/**
	 * The currentActivity check here repeats the one in Sendunitydata, so a send happens only when
	 * an activity is present.
	 */
	public static void Sendunity3dCid(String data){
		Logger.d("send message to Unity3D, message data=" + data);
        if (UnityPlayer.currentActivity != null) {
        	Sendunitydata("OnReceiveGeTuiCid", data);
        } 	
	}
	public static void Sendunity3dTransmis(String data){
		Logger.d("send message to Unity3D, message data=" + data);
        if (UnityPlayer.currentActivity != null) {
        	Sendunitydata("OnReceiveTransmis", data);
        } 	
	}
	
	/**
	 * This method has no check of its own; Sendunitydata still drops the message when no activity
	 * is present.
	 */
	public static void Sendunity3dInputString(String pInput)
	{
		Logger.d("send message to Unity3D, message data=" + pInput );
		Sendunitydata("OnInputString", pInput );
	}

	public static void Sendunity3dLoginData(String data)
	{
		Logger.d("send message to Unity3D, message data=" + data );
		Sendunitydata("OnReceiveLoginData", data );
	}
	
	public static void Sendunity3dHwLoginData(String data)
	{
		Logger.d("send message to Unity3D, message data=" + data );
		Sendunitydata("OnReceiveHwLoginData", data );
	}

	public static void Sendunity3dChangeAccount(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveChangeAccount");
		Sendunitydata("OnReceiveChangeAccount", data);
	}
	
	public static void Sendunity3dHwChangeAccount(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveHwChangeAccount:"+data);
		Sendunitydata("OnReceiveHwChangeAccount", data);
	}
	
	/**
	 * Here the Unity method name itself starts with "OnReceiveSendunity3d", so the receiving
	 * script must use that exact name.
	 */
	public static void Sendunity3dHwFacebookBind(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveSendunity3dHwFacebookBind:"+data);
		Sendunitydata("OnReceiveSendunity3dHwFacebookBind", data);
	}
	
	public static void Sendunity3dHwFacebookUnBind(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveSendunity3dHwFacebookUnBind:"+data);
		Sendunitydata("OnReceiveSendunity3dHwFacebookUnBind", data);
	}
	
	/**
	 * Login callbacks of this kind carry no payload; Unity receives an empty string.
	 */
	public static void Sendunity3dHwFacebookLogin()
	{
		Logger.d("send message to Unity3D, OnReceiveHwFacebookLoginCallback");
		Sendunitydata("OnReceiveHwFacebookLoginCallback", "");
	}
	
	public static void Sendunity3dHwGooglePlayBind(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveSendunity3dHwGooglePlayBind:"+data);
		Sendunitydata("OnReceiveSendunity3dHwGooglePlayBind", data);
	}
	
	public static void Sendunity3dHwGooglePlayUnBind(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveSendunity3dHwGooglePlayUnBind:"+data);
		Sendunitydata("OnReceiveSendunity3dHwGooglePlayUnBind", data);
	}
	
	public static void Sendunity3dHwGooglePlayLogin()
	{
		Logger.d("send message to Unity3D, OnReceiveHwGooglePlayLoginCallback");
		Sendunitydata("OnReceiveHwGooglePlayLoginCallback", "");
	}
	
	public static void Sendunity3dHwProductsDetails(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveHwProductsDetails");
		Sendunitydata("OnReceiveHwProductsDetails", data);
	}
	
	
	/**
	 * The log text names a different callback, but the message goes to
	 * OnReceiveHwLoginFailureData.
	 */
	public static void Sendunity3dOnReceiveHwLoginFailureData(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveHwGooglePlayLoginCallback:"+data);
		Sendunitydata("OnReceiveHwLoginFailureData", data);
	}
	
	/**
	 * The Sqlive service methods send service state strings unchanged to three separate Unity
	 * methods.
	 */
	public static void Sendunity3dSqliveServiceState(String data){
		Logger.d("send message to Unity3D, Sendunity3dSqliveServiceState");
		Sendunitydata("OnReceiveSqliveServiceState", data);
	}
	public static void Sendunity3dStartSqliveServiceState(String data){
		Logger.d("send message to Unity3D, Sendunity3dStartSqliveServiceState");
		Sendunitydata("OnReceiveStartSqliveServiceState", data);
	}
	public static void Sendunity3dStopSqliveServiceState(String data){
		Logger.d("send message to Unity3D, Sendunity3dStopSqliveServiceState");
		Sendunitydata("OnReceiveStopSqliveServiceState", data);
	}
	
	public static void Sendunity3dCancelLogin()
	{
		Logger.d("send message to Unity3D, OnReceiveCancelLogin");
		Sendunitydata("OnReceiveCancelLogin","");
	}
	
	public static void Sendunity3dNetChange(String data)
	{
		Logger.d("send message to Unity3D, OnReceiveNetChange");
		Sendunitydata("OnReceiveNetChange",data);
	}
	
	/**
	 * Sends an empty payload to OnReceiveGCMDisable.
	 */
	public static void Sendunity3dGCMDisable()
	{
		Logger.d("send message to Unity3D, OnReceiveGCMDisable");
		Sendunitydata("OnReceiveGCMDisable","");
	}
	
	/**
	 * Shared sender: the first argument is the Unity method name on "GameEnter". When no Unity
	 * activity exists the call does nothing, and a failure is only logged with the method name.
	 */
	static void Sendunitydata(String methor,String data)
	{
		try{
			if (UnityPlayer.currentActivity != null) {
				UnityPlayer.UnitySendMessage("GameEnter",methor,data);
			}
		}catch(Exception e){
			Logger.d("send message to Unity3D error:"+methor);
		}
	}
	
	
}
