/*
 * Builds the activity's advertising when it is created: an EltarexAdNetWork banner laid over the
 * content at the bottom, and an AdMob interstitial whose unit ID follows the device language. The
 * banner reports its final failure through the Handler, which takes it off the screen. The
 * interstitial is loaded here and loaded again after each show, so showAdmobInterstitialBrakeTime
 * only ever shows an ad that is already loaded. MyDestroy must be called when the activity is
 * destroyed.
 */
package com.eltarex.android.eduapp22;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad manager of the activity: the own banner at the bottom and an AdMob interstitial.
 */
public class EltarexAd {
	private static final String BANNER_NAME = "EltarexAdNetWork";
	EltarexAdNetWork banner;
	private InterstitialAd interstitial;
	public EltarexAd(Activity act){
		Configuration conf = act.getResources().getConfiguration();
		String lang = conf.locale.getLanguage();
		// 最終失敗の通知(obj=広告名)でバナーを画面から外す
		Handler han = new Handler(){
			@Override
			public void handleMessage(Message msg){
				((ViewGroup)banner.getParent()).removeView(banner);
			}
		};
		// Large screen layouts get the tablet banner number; BannerTest expects such devices to
		// request with mp=ea22tab instead of mp=ea22.
		banner = new EltarexAdNetWork(act, han, BANNER_NAME,
				conf.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)?
						EltarexAdDefUnity.EltarexAdNetworkTablet_NO:EltarexAdDefUnity.EltarexAdNetwork_NO,
				lang);
		// The height is 50 dp in pixels: density 1 gives 50 px and density 2 gives 100 px.
		act.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int)(50*act.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		interstitial = new InterstitialAd(act);
		interstitial.setAdUnitId(lang.equals("ja")?
				EltarexAdDefUnity.Ad_Admob_Interstitial_ID:EltarexAdDefUnity.Ad_Admob_Interstitial_EN_ID);
		interstitial.loadAd(new AdRequest.Builder().build());
	}
	public void showAdmobInterstitialBrakeTime(){
		if(interstitial.isLoaded()){
			interstitial.show();
			// Loading again right after show prepares the next ad; without it isLoaded would stay
			// false and no later call would show anything.
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}
	public void MyDestroy(){
		banner.MyDestroy();
	}
}
