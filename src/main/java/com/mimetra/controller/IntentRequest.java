/*
 * Reads an inbound Android Intent and records deep-link details on the shared UserInformation
 * singleton. handleInboundIntent stores the raw data URI of any intent that has one. It then sets
 * a single source flag: 1 when the Bolts App Links helper finds a target URL, else 2 when the URI
 * text contains "google", else 3 when it contains "line". If none of these match, the flag is left
 * as it was.
 */
package com.mimetra.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.util.LogHelper;

public class IntentRequest {
	public static final String TAG = IntentRequest.class.getSimpleName();
	private Context mContext;
	
	public IntentRequest(Context context){
		mContext = context;
	}
	
    public void handleInboundIntent(Intent intent) {

    	// The App Links target is resolved first, and its result takes priority over both URI
    	// substring checks below.
    	Uri facebookLinkURL = AppLinks.getTargetUrlFromInboundIntent(mContext, intent);

		/*
		 * store DeepLink for all channels
		 */
		if (intent != null){
			Uri deepLinkURL = intent.getData();
			if (deepLinkURL != null) {	        	
	            LogHelper.i(TAG, "deeplink=" + deepLinkURL);
				UserInformation.getInstance().setDeepLinkURL(deepLinkURL.toString());
			}
		}
		
		/* 
		 * Facebook DeepLink
		 */
		if(facebookLinkURL != null){
			// The checks run in order, so a link that matches several sources gets only the first
			// flag; an App Link whose URL also contains "google" still gets 1.
			UserInformation.getInstance().setDeeplinkFlag(1);
		}
		/* 
		 * Google DeepLink
		 */
        else if(isGoogleDeepLink(intent)){
			UserInformation.getInstance().setDeeplinkFlag(2);
		}
		/* 
		 * Line DeepLink
		 */
        else if(isLineDeepLink(intent)){
			UserInformation.getInstance().setDeeplinkFlag(3);		
		}

    }
 
    private boolean isGoogleDeepLink(Intent intent) {

    	Uri data = intent.getData();
		
    	if (data == null) {
    		
    		return false;
    	}
    	
    	String url = data.toString();
    	
    	// This is a plain substring test on the whole URI, so "google" anywhere, even inside a
    	// query value, makes it true.
    	if(url.contains("google")){
    		
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean isLineDeepLink(Intent intent){
    	
    	Uri data = intent.getData();
		
    	if (data == null) {
    		
    		return false;
    	}
    	
    	String url = data.toString();
    	
    	// Same substring rule as the Google check, so a URI with "online" in its path also returns
    	// true.
    	if(url.contains("line")){
    		
    		return true;
    	}
    	
    	return false;
    }


}
