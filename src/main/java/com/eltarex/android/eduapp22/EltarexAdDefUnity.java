/*
 * Compile-time constants for the ad code: logging switches, URL templates filled by String.format,
 * banner codes, and the ad unit and location IDs. The two bnr templates take the same four
 * arguments, so one argument list builds both the image request and the click redirect. The
 * isLogAANW switch gates EltarexAdNetWork.MyLog, and Kicker opens EltarexAdBannerUrlJ.
 */
package com.eltarex.android.eduapp22;

//　UnityNdk版バナー広告定数定義
public class EltarexAdDefUnity {
	// 共通フラグ
	public static final boolean isLogAAD = false;
	/**
	 * False silences every EltarexAdNetWork.MyLog line.
	 */
	public static final boolean isLogAANW = false;
	public static final boolean isTestAD = false;
	public static final boolean isTestFLAG = false;
	// バナー広告フラグ参照URL
	public static final String  AdFlag_URL = "http://vendor.example/apps_settings/and/ad/EduApp22";
	// 自社のバナー広告画像参照
	public static final String  EltarexAdNetwork_URL = "http://bnr.vendor.example/and/banner/bnr.php?mp=%s&lang=%s&c=%d&t=%s";
	public static final String  EltarexAdNetwork_NO  = "ea22";
	public static final String  EltarexAdNetworkTablet_NO = "ea22tab";
	// 自社のバナー広告リダイレクト
	public static final String  EltarexAdBannerUrlJ = "http://vendor.example/?utm_source=app&utm_campaign=bnr&utm_medium=ea22and";
	public static final String  EltarexAdBannerUrlE = "http://vendor.example/?utm_source=app&utm_campaign=bnr&utm_medium=ea22and";
	/**
	 * Slots, in order: two strings, then the integer count, then the one-letter type ("c" or "a"),
	 * the same as EltarexAdNetwork_URL.
	 */
	public static final String  EltarexAdNetwork_URLRD = "http://bnr.vendor.example/and/redirect/redirect.php?mp=%s&lang=%s&c=%d&t=%s";
	// admobのID。バナー広告用・インタースティシャル広告用
	public static final String  Ad_Admob_ID   = "YOUR_ADMOB_BANNER_ID";
	public static final String  Ad_Admob_EN_ID   = "YOUR_ADMOB_BANNER_EN_ID";
	public static final String  Ad_Admob_Interstitial_ID  = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static final String  Ad_Admob_Interstitial_EN_ID  = "YOUR_ADMOB_INTERSTITIAL_EN_ID";
	// surupassのID。バナー広告用・インタースティシャル広告用
	public static final String  Ad_Surupass_ID   = "YOUR_SURUPASS_ID";
	public static final int     Ad_Surupass_BANNER_LOCATION_ID = 515;
	public static final int     Ad_Surupass_Interstitial_LOCATION_ID = 516;

}
