/*
 * Base Activity that applies an orientation workaround before normal creation and lets subclasses
 * lock the screen orientation from manifest metadata.
 */
package com.qualevel.gamesdk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.qualevel.gamesdk.util.FixOrientationUtil;
import com.qualevel.gamesdk.util.PackageUtil;

public class BaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Called before super.onCreate, so it acts ahead of the framework's own creation steps.
		FixOrientationUtil.FixOrientionBug(this);
		super.onCreate(savedInstanceState);
	}
	protected void initScreenOrientAtion(Context context)
	{
		// Landscape is the default: missing metadata, or a non-Boolean value whose cast fails and
		// is swallowed, leaves it true.
		boolean is_landscape = true;
		Object is_lanscape_obj = PackageUtil.getApplicationMetaData(context, "Atlas.IsLandscape");
		if(is_lanscape_obj != null)
		{
			try
			{
				is_landscape = (Boolean)is_lanscape_obj;
			}
			catch(Exception e)
			{
			}
		}
		
		if(is_landscape)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//普通横屏
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
	}
}
