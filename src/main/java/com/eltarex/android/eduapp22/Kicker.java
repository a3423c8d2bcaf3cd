/*
 * Entry points that take an Activity, move their work onto its UI thread, cast it to
 * UnityPlayerNativeActivity and act only when its eltarexAd field is set. kickSplash shows an
 * interstitial one time in five, and kickMoreApps and kickPlease open fixed web pages.
 * kickPromotion does nothing, and getNextDispAdRandomMax always returns 2.
 */
package com.eltarex.android.eduapp22;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Random;

public class Kicker {

    //-------------------------
    // プロモーション枠（現在は何もしない）
    public void kickPromotion(final Activity acc) {
    }

    // 次に広告を出すかどうかの乱数の最大値
    public int getNextDispAdRandomMax(final Activity acc) {
        return 2;
    }

    //-------------------------
    // 一定確率でインタースティシャル広告を出す
    public void kickSplash(final Activity acc) {
        Log.d("eduapp", "kickSplash");

        // [!!CAUTION!!]
        // UIスレッドで動かす（runOnUiThreadにくるんでやる）
        acc.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Seeded from the clock on each call; nextInt(5) yields 0 to 4, and only 0 passes,
                // so the chance is 1 in 5.
                Random rand = new Random(System.currentTimeMillis());
                if (rand.nextInt(5) < 1) { // 20%
                    // The activity passed in must be a UnityPlayerNativeActivity, because the cast
                    // is unchecked.
                    UnityPlayerNativeActivity acc2 = (UnityPlayerNativeActivity) acc;
                    if (acc2.eltarexAd != null) acc2.eltarexAd.showAdmobInterstitialBrakeTime();
                }
            }
        });
    }

    //-------------------------
    // もっと遊ぶ（今は自社ホームページへ飛ばすだけ）
    public void kickMoreApps(final Activity acc) {
        Log.d("eduapp", "kickMoreApps");
        acc.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerNativeActivity acc2 = (UnityPlayerNativeActivity) acc;
                // The browser opens only when eltarexAd is set; otherwise the call does nothing.
                if (acc2.eltarexAd != null) {
                    boolean isJp = acc2.getResources().getConfiguration().locale.getLanguage().equals("ja");
                    // The Japanese banner URL is opened for every locale.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(EltarexAdDefUnity.EltarexAdBannerUrlJ));
                    acc2.startActivity(it);
                }
            }
        });
    }

    //-------------------------
    // 実機ダイレクト
    public void kickPlease(final Activity acc) {
        Log.d("eduapp", "kickPlease");

        // [!!CAUTION!!]
        // UIスレッドで動かす（runOnUiThreadにくるんでやる）
        acc.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayerNativeActivity acc2 = (UnityPlayerNativeActivity) acc;
                // As in kickMoreApps, nothing opens while eltarexAd is null.
                if (acc2.eltarexAd != null) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/r/ea22d.php"));
                    acc2.startActivity(it);
                }
            }
        });
    }
}
