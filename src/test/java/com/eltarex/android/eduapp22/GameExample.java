/*
 * Prints, rather than asserts, what the app does for the game engine. It launches through GameHost
 * without starting a server itself, waits until the banner is either off the screen or drawn in a
 * colour other than white, then calls each Kicker entry point and prints the intent it started or
 * the log lines it left.
 */
package com.eltarex.android.eduapp22;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the game engine's part under Robolectric against the running banner server
 * stand-in (see README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {
	@Test
	public void play() throws Exception {
		GameHost host = new GameHost();
		UnityPlayerNativeActivity act = host.launch();
		System.out.println("launched " + act.getComponentName().flattenToShortString());
		EltarexAdNetWork banner = host.banner;
		// White counts as nothing drawn yet; either way, the wait ends after 15 s at most.
		GameHost.idleUntil(() -> banner.getParent() == null || GameHost.drawn(banner) != Color.WHITE);
		if (banner.getParent() == null) {
			System.out.println("banner: every fetch failed; taken off the screen");
		} else {
			System.out.printf("banner: %dx%d px at the bottom, drawn in #%06x (blue: type c, orange: type a)%n",
					banner.getWidth(), banner.getHeight(), GameHost.drawn(banner) & 0xffffff);
			System.out.println("banner tap opens " + host.tap());
		}
		Kicker kicker = new Kicker();
		kicker.kickPromotion(act);
		System.out.println("kickPromotion: opens " + shadowOf(act).getNextStartedActivity()); // null: nothing
		System.out.println("getNextDispAdRandomMax: " + kicker.getNextDispAdRandomMax(act));
		// Ten calls with 2 ms pauses. Only some of them show an interstitial, and KickerTest
		// checks that over a hundred calls.
		for (int i = 0; i < 10; i++) {
			kicker.kickSplash(act);
			Thread.sleep(2);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			System.out.println("kickSplash x10: " + item.msg);
		}
		kicker.kickMoreApps(act);
		// getNextStartedActivity removes the intent it returns, so each print shows the intent
		// started by the kick just before it.
		System.out.println("kickMoreApps opens " + shadowOf(act).getNextStartedActivity().getDataString());
		kicker.kickPlease(act);
		System.out.println("kickPlease opens " + shadowOf(act).getNextStartedActivity().getDataString());
	}
}
