/*
 * Static entry points that let the game reach Android services through
 * UnityPlayer.currentActivity, which must be set before nearly any call. Some methods answer
 * directly: preferences, clipboard, assets, package data, network type, signal, memory, device id
 * and screen brightness. The SDK methods do no work themselves; each builds a Message with one of
 * the integer codes below and posts it to the static sdkHandler, so that handler must be assigned
 * first. The class keeps three cached statics: the clipboard manager, the package name and the
 * total memory figure.
 */
package com.jalderio.mgame.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.jalderio.mgame.getui.BatteryReceiver;
import com.jalderio.mgame.getui.GsmSignalStrListener;
import com.jalderio.mgame.util.ChangeBrightness;
import com.jalderio.mgame.util.Il2cppSoUtil;
import com.jalderio.mgame.util.Logger;
import com.jalderio.mgame.util.NotificationHelper;
import com.jalderio.mgame.util.ToastUtil;
import com.jalderio.mgame.util.WifiSignalStrUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Every member is static and no instance state exists, so any thread can call the read-only
 * queries, while clipboard writes, SDK init, restart and brightness changes are moved onto the UI
 * thread.
 */
@SuppressLint("NewApi") public class UnityPlugin {
	/**
	 * Stores a string under key k in the private preferences file "mgame", which GetShareValue
	 * reads. commit writes synchronously, so the value is on disk when this returns, and any
	 * failure, such as a null activity, is silently dropped.
	 */
	@SuppressWarnings("deprecation")
	public static void SaveShareValue(String k,String v){
		try {
			SharedPreferences share = UnityPlayer.currentActivity.getSharedPreferences("mgame",Context.MODE_PRIVATE);
			share.edit().putString(k, v).commit();
		} catch (Exception e) {}
	}
	/**
	 * Returns "" both for a missing key and when reading fails, so callers cannot tell an unset
	 * key from a stored empty string.
	 */
	public static String GetShareValue(String k){
		String v ="";
		try {
			SharedPreferences share = UnityPlayer.currentActivity.getSharedPreferences("mgame",Context.MODE_PRIVATE);
			v = share.getString(k, "");
		} catch (Exception e) {}
		return v;
	}
	/**
	 * Cached manager shared with GetTextFromClipboard, which only looks it up itself when no copy
	 * has happened yet.
	 */
	public static ClipboardManager clipboard = null; 
	/**
	 * The clipboard is written on the UI thread, so the write happens after this method returns.
	 * The clip label "data" is not read back anywhere here.
	 */
	public static void CopyTextToClipboard(final String text){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData textCd = ClipData.newPlainText("data", text);
				clipboard.setPrimaryClip(textCd);
			}
		});
	}
	public static String GetTextFromClipboard(){
		try {
			// Text copied in another app is read too, before the game has copied anything. For
			// non-plain-text clips null is returned.
			if(clipboard==null)
				clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard!=null&&clipboard.hasPrimaryClip()){
				if(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
					// Only the first item of a multi-item clip is returned.
					ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
					return item.getText().toString();
				}
			}
			
		} catch (Exception e) {}
		return null;
	}
	/**
	 * Existence is tested by opening the asset and closing it at once. Any IOException, including
	 * a missing path, gives false.
	 */
	public static boolean CheckAssetFileExit(String path)
	{
		boolean res = false;
		try{
			AssetManager am = UnityPlayer.currentActivity.getAssets();
			am.open(path).close();
			res =true;
		}catch(IOException e){
		}
		return res;
	} 
	/**
	 * Reads an integer meta-data entry from the manifest. Bundle.getInt gives 0 for a missing key,
	 * and a failed package lookup also gives 0, so 0 cannot be told apart from a real zero.
	 */
	public static int GetIntFromMeta(String str)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ApplicationInfo appinfo = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			return appinfo.metaData.getInt(str);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Returns null when Il2cppSoUtil reports no ABI or throws; both cases are logged, the second
	 * with a separate error line.
	 */
	public static String GetCurrentAbi(){
		String abi = null;
		try {
			Il2cppSoUtil.AbiType m_abiType = Il2cppSoUtil.getCurrentAbi();
			if(m_abiType !=null){
				abi = m_abiType.getAbiName();
			}
		} catch (Exception e) {
			Logger.d("GetCurrentAbi error");
		}
		Logger.d("GetCurrentAbi "+abi);
		return abi;
	}
	public static int GetCameraNum(){
		return Camera.getNumberOfCameras();
	}
	/**
	 * Permission is checked first so Camera.open is only tried when CAMERA is granted. The
	 * parameters are read and written back to prove the device really works, since another app
	 * holding the camera makes open or setParameters throw. The camera is released in every path
	 * that opened it.
	 */
	public static boolean IsCameraCanUse(){
		boolean canUse = true;
		if(ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
			Camera mCamera = null;
			try {
				mCamera = Camera.open();
				Camera.Parameters mParameters = mCamera.getParameters();
				mCamera.setParameters(mParameters);
			} catch (Exception e) {
				canUse = false;
			}
			if (mCamera != null) {
	            mCamera.release();
	        }
		}else{
			canUse = false;
		}
        return canUse;
	} 
	/**
	 * The numbered log tags show which path was taken: 1 granted, 2 the check threw, 3 not
	 * granted. Paths 2 and 3 both return false.
	 */
	public static boolean IsHasSomePermission(String perssionName){
		boolean canUse = false;
		try {
			if(ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, perssionName) == PackageManager.PERMISSION_GRANTED){
				canUse = true;
				Logger.d("1 IsHasSomePermission :"+perssionName);
				return canUse;
			}
		} catch (Exception e) {
			Logger.d("2 IsHasSomePermission :"+perssionName);
			return canUse;
		}
		Logger.d("3 IsHasSomePermission:"+perssionName);
		return canUse;
	} 
	/**
	 * data must hold at least four fields joined by "____": chooser title, subject, text and image
	 * path. For example "Share____Hi____Body____" splits into four fields with an empty path, so
	 * the share is plain text.
	 */
	public static void shareMsg(String data) {
		// The limit -1 keeps an empty last field, so a share without an image path is plain text.
		String[] arr = data.split("____", -1);	
		String activityTitle = arr[0];
		String msgTitle = arr[1];
		String msgText = arr[2];
		String imgPath = arr[3];
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			// When a path is given but the file is missing or is a directory, no MIME type and no
			// stream are set, and only subject and text go out.
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser wraps the intent so the user always picks the target, and its title is the
		// first field.
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(
				intent, activityTitle));
	}
	
	/**
	 * available() on an asset stream gives its full length, so one read fills the buffer. The
	 * bytes are decoded with the platform default charset, and null is returned when the asset is
	 * missing.
	 */
	public static String GetUrlConfig()
	{
		String result = null;
		try {
		       InputStream is = UnityPlayer.currentActivity.getAssets().open("urlConfig.txt");  //打开assets目录下的urlConfig.txt文件
		       int size = is.available();  
		       byte[] buffer = new byte[size];
		       is.read(buffer);
		       is.close();  
		       result = new String(buffer);  
		      } catch (IOException e) {}
		return result;
	}
	/**
	 * Receives every SDK request below; it must be assigned before any SDK method is called, or
	 * sendMessage fails on null.
	 */
	public static Handler sdkHandler= null;
	
	/**
	 * Message codes in the 20000 range; the handler tells requests apart by Message.what alone.
	 */
	public final  static int  SDK_37_LOGIN=20000;
	public final static int SDK_37_LOGOUT = 20001;
	public final  static int  SDK_37_CHANGEACCOUND=20002;
	public final static int SDK_37_CREATEROLE = 20003; 
	public final static int SDK_37_SUBMITDATA = 20004; 
	public final static int SDK_37_PAY = 20005; 
	public final static int SDK_37_INIT = 20006;
	public static final int SDK_37_UPGRADEROLEINFO = 20007;
	public static final int SDK_37_Charge = 20008;
	public static final int SDK_37_UserProfile = 20009;
	public static final int SDK_OnlineChat = 20010;
	public final static int SDK_37SendEvent = 30007;
	public final static int SDK_Set_Local_Language = 20011;
	public final static int SDK_Sqlive_Server_State = 20012;
	public final static int SDK_Sqlive_Start = 20013;
	public final static int SDK_Sqlive_Stop = 20014;
	public final static int SDK_SkuDetail = 20015;




	
	/**
	 * Codes in the 21000 range, plus the 3000x codes that follow them.
	 */
	public final static int  SDK_Facebook_SocailCenter=21001;
	public final static int  SDK_Facebook_Share=21002;
	public final static int  SDK_Facebook_Bind=21003;
	public final static int  SDK_Facebook_Login=21004;
	public final static int  SDK_Facebook_Likeus=21005;
	public static final int SDK_Facebook_UnBind = 21006;
    public static final int SDK_GooglePlay_Login = 30008;
    public static final int SDK_GooglePlay_Bind = 30009;
    public static final int SDK_GooglePlay_UnBind = 30010;



	/**
	 * Codes 30000 to 30006; together with the earlier 30007 to 30010 they must stay unique among
	 * all codes.
	 */
	public  static final int Init_Push = 30000;
	public  static final int SDK_SendEvent = 30001;
	public  static final int SDK_AfCreateRool = 30002;
	public  static final int SDK_AfSendEvent = 30003;
	public  static final int SDK_GoogleSendEvent = 30004;
	public  static final int SDK_FbSendEvent = 30005;
	public  static final int SDK_FirebaseSendEvent = 30006;


	
	/**
	 * Posts Init_Push with no payload to sdkHandler.
	 */
	public static void InitGeTuiSDK()
	{
		Logger.d("android  InitGeTuiSDK" );
		Message msg = new Message();
		msg.what=Init_Push;
		sdkHandler.sendMessage(msg);
	}
	
	
	
	
	
	/**
	 * Restarts the app by scheduling its launch intent 100 ms ahead with AlarmManager, then
	 * leaving and killing the current process. The alarm must be set before the kill, because the
	 * process cannot start anything after it dies.
	 */
	public static void RestartApplication() {
		Logger.d("RestartApplication");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
					Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(UnityPlayer.currentActivity.getBaseContext().getPackageName());
					if(intent!=null)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// A fixed request code together with FLAG_CANCEL_CURRENT means a second
						// restart replaces the pending intent left by the first.
						int mPendingIntentId = 123456;
						PendingIntent mPendingIntent = PendingIntent
								.getActivity(UnityPlayer.currentActivity, mPendingIntentId, intent,PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
						// The home screen is opened and the process is killed only above FROYO; on
						// older levels the alarm is set but the process keeps running.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								startMain.addCategory(Intent.CATEGORY_HOME);
							}								
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							UnityPlayer.currentActivity.startActivity(startMain);
							// This sleep blocks the UI thread for 500 ms before finish and
							// killProcess.
							android.os.SystemClock.sleep(500); 
							UnityPlayer.currentActivity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}					
					}				
			}
			
		});
	}
	
	public static String GetTransmission()
	{
		return "";
	}
	public static String GetPhoneMsg()
	{
		// Brand and model joined by "_", for example BRAND_MODEL.
		String phonemsg =Build.BRAND+"_"+Build.MODEL;
		return phonemsg;
	}
	
	public static void ShowToast(String msg)
	{
		ToastUtil.ShowToast(msg);
	}
	public static void InstallApk(String apkfile)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkfile)),  
		    "application/vnd.android.package-archive");  
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	/**
	 * Returns null when no activity is set or the package lookup fails.
	 */
	public static String GetVersion()
	{
		String version = null;
		if(UnityPlayer.currentActivity!=null)
		{
			PackageManager m = UnityPlayer.currentActivity.getPackageManager();
			try {
				PackageInfo info = m.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return version;
	}
	/**
	 * Returns one of "NONE", "WIFI", "_2G", "_3G" or "_4G", or null when no activity is set.
	 * Connection types that are neither Wi-Fi nor mobile also keep the default "_4G".
	 */
	public static String GetCurrentNetType()
	{
		if(UnityPlayer.currentActivity==null)
			return null;
		String curnetType = "_4G";	
		ConnectivityManager cm=(ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo info=cm.getActiveNetworkInfo();
		if(info==null)
		{
			curnetType = "NONE";
		}
		else if(info.getType()==ConnectivityManager.TYPE_WIFI)
		{
			curnetType = "WIFI";
		}
		else if(info.getType()==ConnectivityManager.TYPE_MOBILE){
			// 其他移动网络子类型保持默认的"_4G"
			 switch (info.getSubtype()) {   
             case TelephonyManager.NETWORK_TYPE_LTE: //4G   
                 curnetType="_4G";   
                 break;   
             case TelephonyManager.NETWORK_TYPE_GPRS: //2G(移动联通) 2.5G(电信)   
             case TelephonyManager.NETWORK_TYPE_EDGE: //2G(移动联通) 2.75g(电信)   
             case TelephonyManager.NETWORK_TYPE_CDMA: //2G   
             case TelephonyManager.NETWORK_TYPE_1xRTT: //2G
             case TelephonyManager.NETWORK_TYPE_IDEN: //2G
                 curnetType="_2G";   
                 break;  
             case TelephonyManager.NETWORK_TYPE_UMTS: //3G   
             case TelephonyManager.NETWORK_TYPE_HSDPA: //3.5G   
             case TelephonyManager.NETWORK_TYPE_EVDO_A: //3G   
             case TelephonyManager.NETWORK_TYPE_EVDO_0: //3G   
             case TelephonyManager.NETWORK_TYPE_EVDO_B: //电信3.5G   
             case TelephonyManager.NETWORK_TYPE_HSUPA: //3.5G
             case TelephonyManager.NETWORK_TYPE_HSPA: //3.5G
             case TelephonyManager.NETWORK_TYPE_HSPAP: //3.75G
                 curnetType="_3G";   
                 break;   
			 }	
		}
		
		return curnetType;
	}
	/**
	 * Reads the last value stored in BatteryReceiver.curBattery; no battery query is made here.
	 */
	public static int GetCurBattery()
	{
		return BatteryReceiver.curBattery;
	}
	/**
	 * Returns 0 for "NONE". For mobile types the float product is truncated by the int cast: a
	 * stored strength of 50 gives 3.0, so 3, and 99 gives 5.94, so 5.
	 */
	public static int GetSignalStr()
	{
		int curStr = 0;
		String curnetType = GetCurrentNetType();
		if(curnetType.equals("_2G")||curnetType.equals("_3G")||curnetType.equals("_4G"))
		{
			//----gsm SignalStr(0~99) convert  wifi(0~6)
			curStr = (int)((GsmSignalStrListener.CurSiganlStr/100.0f)*6.0f);
		}
		else if(curnetType.equals("WIFI"))
		{
			
			// For Wi-Fi the level comes directly from WifiSignalStrUtil with no scaling.
			curStr = WifiSignalStrUtil.GetWifiSignalStr();
		}	
		return curStr;
	}
	
	/**
	 * Uses the given context rather than currentActivity, and returns "" when the package lookup
	 * fails.
	 */
	public static String GetAppname(Context context) {
		PackageManager packageManager = context.getApplicationContext()
				.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(), 0);
			return (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void StartInput(String nickName)
	{
	}
	
	/**
	 * Split without a limit drops trailing empty fields, so data needs two non-empty parts, for
	 * example "a____b" gives a and b to NotificationHelper.
	 */
	public static void ShowNotification(String data)
	{
		String[] arr = data.split("____");
		NotificationHelper.SendNotification(UnityPlayer.currentActivity, arr[0], arr[1]);
	}
	
	public static void registerXGPush()
	{	
	}
	
	/**
	 * Returns "NoneIMEI" when the lookup throws, for instance without phone-state permission. A
	 * null from getDeviceId is returned as null.
	 */
	public static String GetIMEI()
	{
		 String imei = "NoneIMEI";
		 try{
			 TelephonyManager TelephonyMgr = (TelephonyManager)UnityPlayer.currentActivity
		                .getSystemService(Context.TELEPHONY_SERVICE);
		 imei = TelephonyMgr.getDeviceId(); 
		 }catch(Exception e){
			  
		 }
		return imei;
	}

	/**
	 * The first name read is cached in PackageName, and later calls return the cache. On an
	 * exception the result is "".
	 */
	public static String GetPackageName(){
		String pkName = "";
		try {
			if(PackageName==null || PackageName==""){
				pkName = UnityPlayer.currentActivity.getPackageName();
				Logger.d("pkName:"+pkName);
				PackageName = pkName;
			}else{
				pkName = PackageName; 
			}
		} catch (Exception e) {

		}		
		return pkName;
	}

	public static String PackageName = null;
	/**
	 * Reads only the first line of /proc/meminfo, expected to be the MemTotal entry in kB. Every
	 * non-digit run is removed and the number is scaled to bytes, for example "MemTotal: 3801120
	 * kB" gives 3801120 * 1024 = 3892346880. An IOException leaves 0.
	 */
	public static long GetSubMemoryLine()
	{
		long memorySize = 0;
		String dir = "/proc/meminfo";
		try {
	            FileReader fr = new FileReader(dir);
	            BufferedReader br = new BufferedReader(fr, 2048);
	            String memoryLine = br.readLine();

	            String subMemoryLine = memoryLine.substring(
	            memoryLine.indexOf("MemTotal:"));
	            br.close();

	            // The 1024L literal makes the product long, so large kB counts do not overflow int
	            // arithmetic.
	            memorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""))*1024L;

	            Logger.d("---GetSubMemoryLine:"+memorySize);
	      } catch (IOException e) {
	            e.printStackTrace();
	      }
		return memorySize;
	}
	
	/**
	 * Total memory in bytes, cached by GetCurUseMemorySize. It stays 0 after a failed read, so the
	 * next call reads the file again.
	 */
	static long totalMemory = 0;
    
	/**
	 * Used bytes are total minus ActivityManager's availMem, for example 4000000000 - 1500000000 =
	 * 2500000000.
	 */
	public static long GetCurUseMemorySize()
	{
		
		if(totalMemory==0){totalMemory  = GetSubMemoryLine();}		
		 ActivityManager  acrivitymgr   =   (ActivityManager)  UnityPlayer.currentActivity .getSystemService( Context.ACTIVITY_SERVICE );        
		 ActivityManager.MemoryInfo  memoryinfo  =   new  ActivityManager.MemoryInfo();        
		 acrivitymgr.getMemoryInfo(memoryinfo);       
		 Logger.d( "手机总内存：" + totalMemory + "  当前可用内存：" + memoryinfo.availMem);        
		 
		 return (totalMemory-memoryinfo.availMem);
	}
	/**
	 * Builds a device id from an MD5 of the IMEI, a 15-character build fingerprint and ANDROID_ID,
	 * returned as 32 uppercase hex characters. Any exception gives "NONE_ANDROID".
	 */
	@SuppressLint("DefaultLocale") public static String GetAndroidID()
	{
		String m_szUniqueID = "NONE_ANDROID";
        try {  
            String szImei = GetIMEI();
            // "35" followed by 13 single digits, each the length of a Build field mod 10; a
            // 12-character MODEL, for example, adds the digit 2.
            String m_szDevIDShort = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10);
            String m_szAndroidID = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
              
            // String concatenation turns a null IMEI or ANDROID_ID into the text "null", so the
            // hash still has input.
            String m_szLongID = szImei + m_szDevIDShort + m_szAndroidID;
            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (
                    NoSuchAlgorithmException e)
            {	
                e.printStackTrace();
            } 
            m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
            byte p_md5Data[] =  m.digest();
            m_szUniqueID=new String();
            // Each byte is masked to 0..255 and padded to two hex digits, for example 0x0A becomes
            // "0a" and not "a", which keeps the output 32 characters long.
            for (int i=0;i<p_md5Data.length;i++) {
                int b=  (0xFF & p_md5Data[i]);
                if (b <= 0xF)
                    m_szUniqueID+="0";
                m_szUniqueID+=Integer.toHexString(b);
            }   
            m_szUniqueID=m_szUniqueID.toUpperCase();
            
        } catch (Exception e) {
        	m_szUniqueID = "NONE_ANDROID";
		}
        return m_szUniqueID;
	}
	
	
	/**
	 * Login, logout and account change carry no payload; the receiver acts on the code alone.
	 */
	public static void SDKLogin() {
		Logger.d("-------------------------SDKLogin-------------------------");
		Message msg = new Message();
		msg.what=SDK_37_LOGIN;
		sdkHandler.sendMessage(msg);
	}
	public static void SDKLogout() {
		Logger.d("-------------------------SDKLogout-------------------------");
		Message msg = new Message();
		msg.what=SDK_37_LOGOUT;
		sdkHandler.sendMessage(msg);
	}
	public static void SDKChagneAccound() {
		Logger.d("-------------------------SDKChagneAccound-------------------------");
		Message msg = new Message();
		msg.what=SDK_37_CHANGEACCOUND;
		sdkHandler.sendMessage(msg);
		
	}
	/**
	 * The caller's string is passed unparsed in Message.obj for the handler to read.
	 */
	public static void SDKCreateRole(String msg) {
		Logger.d("-------------------------SDKChagneAccound-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_37_CREATEROLE;
		msgs.obj=msg;
		sdkHandler.sendMessage(msgs);
		
	}
	
	public static void SDKSubmitData(String msg) {
		Logger.d("-------------------------SDKSubmitData-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_37_SUBMITDATA;
		msgs.obj=msg;
		sdkHandler.sendMessage(msgs);
		
	}
	public static void SDKUpgradeRoleinfo(String msg) {
		Logger.d("-------------------------SDKSubmitData-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_37_UPGRADEROLEINFO;
		msgs.obj=msg;
		sdkHandler.sendMessage(msgs);
		
	}
	
	/**
	 * Unlike the other SDK methods, the init message is posted from the UI thread through
	 * runOnUiThread, so it is queued only after the UI thread runs this Runnable.
	 */
	public static void SDKInit() {
		Logger.d("-------------------------SDKInit-------------------------");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what=SDK_37_INIT;
				sdkHandler.sendMessage(msg);
			}
		});	
	}
	
	public static void SDKCharge(String msg) {
		Logger.d("-------------------------SDKCharge-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_37_Charge;
		msgs.obj=msg;
		sdkHandler.sendMessage(msgs);
	}

	public static void SDKUserProfile() {
		Logger.d("-------------------------SDKUserProfile-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_37_UserProfile;
		sdkHandler.sendMessage(msgs);
	}
	public static void SDK_OnlineChat() {
		Logger.d("-------------------------SDK_OnlineChat-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_OnlineChat;
		sdkHandler.sendMessage(msgs);
	}
	/**
	 * The string goes through as Message.obj without any check.
	 */
	public static void SDK_Facebook_SocailCenter(String msg) {
		Logger.d("-------------------------SDK_Facebook_SocailCenter-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_Facebook_SocailCenter;
		msgs.obj=msg;
		sdkHandler.sendMessage(msgs);
	}
	/**
	 * The url string becomes Message.obj as given.
	 */
	public static void SDK_Facebook_Share(String url) {
		Logger.d("-------------------------SDK_Facebook_Share-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_Facebook_Share;
		msgs.obj=url;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKSetLocalLanguage(String language) {
		Logger.d("-------------------------HwSDKSetLocalLanguage-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_Set_Local_Language;
		msgs.obj=language;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKBindFacebook() {
		Logger.d("-------------------------SDK_Facebook_Bind-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_Facebook_Bind;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKFacebookLogin() {
		Logger.d("-------------------------SDK_Facebook_Login-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_Facebook_Login;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKFacebookLikeUs() {
		Logger.d("-------------------------HwSDKFacebookLikeUs-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_Facebook_Likeus;
		sdkHandler.sendMessage(msgs);
	}
	/**
	 * Uses code SDK_37SendEvent (30007), not SDK_SendEvent (30001), so the two event paths reach
	 * different handler branches.
	 */
	public static void Hw37SDKSendEvent(String level){
		Logger.d("-------------------------Hw37SDKSendEvent-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_37SendEvent;
		msgs.obj=level;
		sdkHandler.sendMessage(msgs);
	}
	
	public static void HwSDKSendEvent(String event){
		Logger.d("-------------------------HwSDKSendEvent-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_SendEvent;
		msgs.obj=event;
		sdkHandler.sendMessage(msgs);
	}


	/**
	 * Carries no payload, unlike the other event senders around it.
	 */
	public static void HwSDKAfCreateRole(){
		Logger.d("-------------------------HwSDKAfCreateRole-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_AfCreateRool;
		sdkHandler.sendMessage(msgs);
	}

	public static void HwSDKAfSendEvent(String event){
		Logger.d("-------------------------HwSDKAfSendEvent-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_AfSendEvent;
		msgs.obj=event;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKGoogleSendEvent(String event){
		Logger.d("-------------------------HwSDKGoogleSendEvent-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_GoogleSendEvent;
		msgs.obj=event;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKFbSendEvent(String event){
		Logger.d("-------------------------HwSDKFbSendEvent-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_FbSendEvent;
		msgs.obj=event;
		sdkHandler.sendMessage(msgs);
	}
	public static void HwSDKFirebaseSendEvent(String event){
		Logger.d("-------------------------HwSDKFirebaseSendEvent-------------------------");
		Message msgs = new Message();
		msgs.what=SDK_FirebaseSendEvent;
		msgs.obj=event;
		sdkHandler.sendMessage(msgs);
	}

	public static void HwSDKUnBindFacebook() {
		Logger.d("-------------------------HwSDKUnBindFacebook-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_Facebook_UnBind;
		sdkHandler.sendMessage(msgs);
	}

	public static void HwSDKGooglePlayLogin(){
		Logger.d("-------------------------HwSDKGooglePlayLogin-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_GooglePlay_Login;
		sdkHandler.sendMessage(msgs);
	}

	public static void HWSDKBindGooglePlay(){
		Logger.d("-------------------------HWSDKBindGooglePlay-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_GooglePlay_Bind;
		sdkHandler.sendMessage(msgs);
	}

	public static void HWSDKUnBindGooglePlay(){
		Logger.d("-------------------------HWSDKUnBindGooglePlay-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_GooglePlay_UnBind;
		sdkHandler.sendMessage(msgs);
	}


	/**
	 * This request carries no payload, while Sqlive start and SKU detail pass their code string in
	 * obj.
	 */
	public static void HwSDKGetSqliveServerState(){
		Logger.d("-------------------------SDK_Sqlive_Server_State-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_Sqlive_Server_State;
		sdkHandler.sendMessage(msgs);
	}
	public static void HWSDKSqliveStart(String code){
		Logger.d("-------------------------SDK_Sqlive_Start-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_Sqlive_Start;
		msgs.obj=code;
		sdkHandler.sendMessage(msgs);
	}
	public static void HWSDKSqliveStop(){
		Logger.d("-------------------------SDK_Sqlive_Stop-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_Sqlive_Stop;
		sdkHandler.sendMessage(msgs);
	}
	public static void HWSDKRequestSkuDetail(String code){
		Logger.d("-------------------------HWSDKRequestSkuDetail-------------------------");
		Message msgs = new Message();
		msgs.what= SDK_SkuDetail;
		msgs.obj=code;
		sdkHandler.sendMessage(msgs);
	}


	
	/**
	 * Reports a special screen shape. It first checks a vendor system-feature string; if that is
	 * absent, it loads a vendor class by reflection and calls its static isFeatureSupport(int). A
	 * missing class or method throws, which is swallowed, so the result stays false.
	 */
	public static boolean isBigScreen(){
        Activity activity = UnityPlayer.currentActivity;
        // 判断是否有OPPO的特征
        boolean support = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (!support)
        {
            try {
                Class<?> ftFeature = Class.forName("android.util.FtFeature");
                if (ftFeature != null)
                {
                    Method isFeatureSupportFunction = ftFeature.getDeclaredMethod("isFeatureSupport", int.class);
                    Object result = isFeatureSupportFunction.invoke(null, 32);
                    if (result != null)
                        support = support || (boolean) result;
                }
            }catch (Exception ex){}
        }

        return support;
	}
	
	/**
	 * Returns false when the brightness-mode setting is not found.
	 */
	public static boolean isAutoBrightness(){
		boolean automicBrightness = false;  
		
  
		Activity activity = UnityPlayer.currentActivity;		
        ContentResolver aContentResolver = activity.getContentResolver();  
		try {  
		    automicBrightness = Settings.System.getInt(aContentResolver,Settings.System.SCREEN_BRIGHTNESS_MODE) ==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;  
		} catch (Settings.SettingNotFoundException e) {  
		    e.printStackTrace();  
		}  
        return automicBrightness;                 
	}
	
	/**
	 * Returns 0 when the setting cannot be read.
	 */
	public static int getScreenBrightness(){
		int nowBrightnessValue = 0;  
		Activity activity = UnityPlayer.currentActivity;	
                ContentResolver resolver = activity.getContentResolver();
                try {  
                    nowBrightnessValue = android.provider.Settings.System.getInt(  
                            resolver, Settings.System.SCREEN_BRIGHTNESS);                     
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
		return nowBrightnessValue;
	}
	
	/**
	 * The value is handed to a ChangeBrightness Runnable through its field and applied on the UI
	 * thread, so it takes effect after this method returns.
	 */
	public static void setBrightness(int brightness) {  

		Logger.d( "设置亮度" + brightness); 

		Activity activity = UnityPlayer.currentActivity;
		ChangeBrightness changeBrightness = new ChangeBrightness();
		changeBrightness.brightness=brightness;
		activity.runOnUiThread(changeBrightness);

	}
	/**
	 * This and startAutoBrightness write the system-wide setting, which Android only allows when
	 * the app holds permission to modify system settings.
	 */
	public static void stopAutoBrightness(){  
		Activity activity = UnityPlayer.currentActivity;	
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);  
	}
	
	public static void startAutoBrightness(){  
		Activity activity = UnityPlayer.currentActivity;	
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);  
	} 
	
	/**
	 * Writes the system brightness value, then calls notifyChange on that setting's URI so
	 * observers of it are told of the new value.
	 */
	public static void saveBrightness(int brightness){
		Activity activity = UnityPlayer.currentActivity;	
	    ContentResolver resolver = activity.getContentResolver();  
	    Uri uri = android.provider.Settings.System  
	            .getUriFor("screen_brightness");  
	    android.provider.Settings.System.putInt(resolver, "screen_brightness",  
	            brightness);  
	    resolver.notifyChange(uri, null);  
	}

	/**
	 * Locale.toString joins language and country with "_", for example "en_US", or gives only "en"
	 * when no country is set.
	 */
	public static String GetLanguage(){
		return  Locale.getDefault().toString();
	}


}
