/*
 * Exercises Kicker's calls against an activity launched with no banner server. Each test reads the
 * intents that Kicker starts or the lines that InterstitialAd logs when an ad is shown.
 */
package com.eltarex.android.eduapp22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KickerTest {
	private final Kicker kicker = new Kicker();
	private UnityPlayerNativeActivity act;

	@Before
	public void launch() throws Exception {
		act = new GameHost().launch();
	}

	private String opened() {
		// getNextStartedActivity also removes the intent, so each call checks only the intent
		// started since the last one.
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		return it.getDataString();
	}

	@Test
	public void kickSplashShowsInterstitialOnSomeCallsOnly() throws Exception {
		// The test makes a hundred calls with 2 ms pauses and needs more than one show but fewer
		// than a hundred, so it asserts only that showing happens sometimes.
		for (int i = 0; i < 100; i++) {
			kicker.kickSplash(act);
			Thread.sleep(2);
		}
		int shown = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			// The default test locale is not Japanese, so every show names the EN unit.
			assertEquals("show " + EltarexAdDefUnity.Ad_Admob_Interstitial_EN_ID, item.msg);
			shown++;
		}
		assertTrue("shown " + shown, shown > 1 && shown < 100);
	}

	@Test
	public void kickMoreAppsAndKickPleaseOpenTheirUrlsOnlyWithAdManager() {
		kicker.kickMoreApps(act);
		assertEquals(EltarexAdDefUnity.EltarexAdBannerUrlJ, opened());
		kicker.kickPlease(act);
		assertEquals("http://vendor.example/r/ea22d.php", opened());
		// Once the activity holds no EltarexAd, neither call is expected to start anything.
		act.eltarexAd = null;
		kicker.kickMoreApps(act);
		kicker.kickPlease(act);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void kickPromotionDoesNothingAndRandomMaxIsTwo() {
		kicker.kickPromotion(act);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(2, kicker.getNextDispAdRandomMax(act));
	}
}
