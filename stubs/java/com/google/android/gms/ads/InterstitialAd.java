// Stand-in for the AdMob SDK's interstitial, which no registry here serves: it fetches nothing;
// loading makes it ready and show() writes one log line naming the ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;
	public InterstitialAd(Context context){
	}
	public void setAdUnitId(String id){
		adUnitId = id;
	}
	/**
	 * Unlike the SDK, which throws when loadAd runs before an ad unit ID is set, this stub never
	 * checks.
	 */
	public void loadAd(AdRequest request){
		loaded = true;
	}
	public boolean isLoaded(){
		return loaded;
	}
	public void show(){
		Log.i("InterstitialAd", "show " + adUnitId);
		loaded = false;
	}
}
