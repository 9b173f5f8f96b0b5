/*
 * Shows the pending push messages from PushDemoReceiver.sDataList in a list over the lock screen,
 * newest first, with a title, shortened text and HH:mm time per row. The list is sized to show at
 * most three rows. The OK button clears the messages, finishes this alert and opens the app's
 * launch activity. Tapping a row opens the app without clearing the messages, and the close button
 * clears them and ends the process. A home press finishes the alert; a HomeWatcherReceiver exists
 * only between resume and pause.
 */
package com.jalderio.mgame.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalderio.mgame.getui.HomeWatcherReceiver;
import com.jalderio.mgame.getui.PushData;
import com.jalderio.mgame.getui.PushDemoReceiver;
import com.jalderio.mgame.plugin.UnityPlugin;
import com.jalderio.mgame.util.Logger;
import com.jalderio.mgame.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  AlertActivity extends Activity implements View.OnClickListener ,HomeWatcherReceiver.OnHomePressedListener{
	private ListView listView;
	private ImageButton closeBtn;
	private Button okBtn;
	private HomeWatcherReceiver mHomeWatcher;
	/**
	 * Messages longer than this are cut to 55 characters plus "...", so a shown message is at most
	 * 58 characters.
	 */
	final int maxMsgLength = 55;
	private TextView titleText;
	@Override
	@SuppressLint("ShowToast") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		try {
			// These flags let the alert appear above the lock screen and dismiss the keyguard;
			// onClick clears them again.
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			// Layout and view ids are looked up by name at runtime; any failure here or below
			// lands in the catch, which ends the process.
			setContentView(Util.GetLayoutIdByName("mine_alert_layout", this));
			titleText = (TextView)findViewById(Util.GetIdByName("alertTitle", this));
			titleText.setText(UnityPlugin.GetAppname(this).toString());
			okBtn = (Button)findViewById(Util.GetIdByName("alert_ok_btn", this));
			okBtn.setOnClickListener(this);
			okBtn.getBackground().setAlpha(255);
			closeBtn = (ImageButton)findViewById(Util.GetIdByName("alert_close_btn", this));
			closeBtn.setOnClickListener(this);
			closeBtn.getBackground().setAlpha(255);
			listView = (ListView) findViewById(Util.GetIdByName("lv", this));
			// Each row map's "title", "msg" and "time" values fill the three text views of the row
			// layout, in that order.
			SimpleAdapter adapter = new SimpleAdapter(
					this, 
					getData(), 
					Util.GetLayoutIdByName("mine_mgame_vlist", this),
					new String[] {"title", "msg", "time"},
					new int[] {Util.GetIdByName("title_txt", this), Util.GetIdByName("info_txt", this), Util.GetIdByName("time_txt", this)});
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// This must run after setAdapter, because the height is computed from the adapter's
			// rows.
			F_ReLiseViewSetHeight();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int poistion, long id) {
					AlertActivity.this.finish();
					Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					// CLEAR_TOP with NEW_TASK brings the app's launch activity forward and removes
					// any activities stacked above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			// With no messages there is nothing to show, so the whole process exits instead of
			// showing an empty alert.
			if(PushDemoReceiver.sDataList.size() == 0){
				System.exit(0);
			}
			
		
		} catch (Exception e) {
			Logger.d("弹窗失败，关掉窗口");
			System.exit(0);
		}

	}

	/**
	 * Sets the list height to the summed natural heights of the first rows, capped at three, plus
	 * 10dp. For example, five rows of 40px each give 3 × 40 = 120px plus dip2px(10).
	 */
	void F_ReLiseViewSetHeight()
    {
        ListAdapter la = listView.getAdapter();
        // Without an adapter the height from the layout is left unchanged.
        if (la == null)
        {
            return;
        }
        // Show at most three items
        int iterView = (la.getCount()>3?3:la.getCount());
        int totalHeight = 0;

        for (int i = 0; i < iterView; i++)
        {
            View listitem = la.getView(i, null, listView);
         
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            listitem.measure(w, h);
            // A spec of 0 is the UNSPECIFIED mode with size 0, so the row again reports its
            // natural height.
            listitem.measure(0, 0);
            int tmpheight= listitem.getMeasuredHeight();
            totalHeight += tmpheight;
        }

        ViewGroup.LayoutParams ll = listView.getLayoutParams();
        ll.height = totalHeight + Util.dip2px(this, 10.0f);
        listView.setLayoutParams(ll);
        listView.requestLayout();
    }
	
	
	/**
	 * Builds one map per message by walking sDataList from its end, so the newest entry comes
	 * first: [a, b, c] yields c, b, a. A null list gives an empty result.
	 */
	@SuppressLint("SimpleDateFormat") private List<Map<String, Object>>getData(){
		List<Map<String,Object>>list=new ArrayList<Map<String,Object>>();
		if(PushDemoReceiver.sDataList != null){
			int len = PushDemoReceiver.sDataList.size();
			for(int i=len-1;i>=0;i--){
				
				PushData pushdata = PushDemoReceiver.sDataList.get(i);
				Map<String,Object>map=new HashMap<String,Object>();
				String msg = pushdata.msg;
				// A 70-character message becomes its first 55 characters followed by "...".
				if(msg.length() > maxMsgLength ){
					msg =   (msg.substring(0, maxMsgLength))+"...";	
				}
				map.put("msg", msg);
				map.put("title", pushdata.title);	
				// The tick is read as milliseconds since the epoch and formatted in the device's
				// default time zone.
				Date d1 = new Date(pushdata.tick);
				SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm");
				String date = dateFormat.format(d1);
				map.put("time", date);	
				list.add(map);
			}		
			return list;
		}
		
		return list;
	}
	/**
	 * A home watcher is started on each resume and stopped and dropped on pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps a second watcher from being created if onResume runs again without
		// an onPause.
		if (mHomeWatcher == null){
			mHomeWatcher = new HomeWatcherReceiver(this);
			mHomeWatcher.setOnHomePressedListener(this);
			mHomeWatcher.startWatch();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mHomeWatcher != null) {
			// The listener is cleared before stopping, so no home callback reaches this activity
			// after it pauses.
			mHomeWatcher.setOnHomePressedListener(null);
			mHomeWatcher.stopWatch();
			mHomeWatcher = null;
		}
	}
	@Override
	public void onClick(View v) {
		// Every click empties the shared message list, so the next alert starts with no old
		// entries.
		PushDemoReceiver.sDataList.clear();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// The close button ends the process. The OK button finishes the alert and reopens the app.
		// Any other view only clears the list and the flags.
		if(v == closeBtn){
            System.exit(0);
        }else if(v == okBtn){
			AlertActivity.this.finish();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning false without calling super skips the activity's default key handling, so keys
		// such as Back do not close the alert.
		return false;
	}
	@Override
	public void onHomePressed() {
		// A home press, short or long, only finishes the alert; the process is not ended here.
		this.finish();
	}
	@Override
	public void onHomeLongPressed() {
		this.finish();
	}
}
