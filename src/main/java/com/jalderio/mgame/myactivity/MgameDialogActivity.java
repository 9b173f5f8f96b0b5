/*
 * Activity that finishes itself when the view resolved at runtime from the id name mgame_remid_btn
 * is clicked.
 */
package com.jalderio.mgame.myactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalderio.mgame.util.Util;

public class MgameDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button okBtn = (Button) findViewById(Util.GetIdByName("mgame_remid_btn", this));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MgameDialogActivity.this.finish();
			}
		});
		
	}
	
}
