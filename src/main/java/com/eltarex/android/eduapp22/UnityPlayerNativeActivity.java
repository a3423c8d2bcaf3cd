/*
 * Creates the EltarexAd in onCreate and tears it down in onDestroy before the superclass runs, for
 * as long as the activity lives.
 */
package com.eltarex.android.eduapp22;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: the activity that the game engine runs in and that Kicker's calls receive.
 * The engine itself is not part of this module.
 */
public class UnityPlayerNativeActivity extends Activity {
	public EltarexAd eltarexAd;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		eltarexAd = new EltarexAd(this);
	}
	@Override
	protected void onDestroy(){
		// The null check is needed because callers may clear eltarexAd, as KickerTest does.
		if(eltarexAd!=null)eltarexAd.MyDestroy();
		super.onDestroy();
	}
}
