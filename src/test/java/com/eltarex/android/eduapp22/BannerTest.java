/*
 * Checks the banner end to end under Robolectric. Each test starts the banner server through
 * GameHost with a folder of banners and a refetch interval in seconds, launches the app, and reads
 * back the server's logged GET lines, the colour drawn at the banner's centre and the URL that a
 * tap opens. Looper time is advanced by hand while the server runs in real time, so the assertions
 * wait through GameHost.idleUntil.
 */
package com.eltarex.android.eduapp22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
	private static final int BLUE = 0xff1565c0, ORANGE = 0xffef6c00; // stubs/banners: type c, type a
	/**
	 * This is the preference key under which the banner is expected to store the time of its last
	 * failure; the tests read it and also plant values in it.
	 */
	private static final String FAILED = "PreferATCADNWccheckTime";
	/**
	 * JUnit makes a new instance for each test, so every test gets its own host and its own
	 * request log.
	 */
	private final GameHost host = new GameHost();

	@After
	public void stopServer() throws Exception {
		host.stopServer();
	}

	private void launchAndShow(int colour) throws Exception {
		host.launch();
		assertTrue(GameHost.idleUntil(() -> GameHost.drawn(host.banner) == colour));
	}

	private String request(int index) throws Exception {
		GameHost.idleUntil(() -> host.requests.size() > index);
		return host.requests.get(index);
	}

	/**
	 * Advances the looper clock, then waits half a second of real time so that any request this
	 * sets off reaches the log before the count is taken.
	 */
	private void assertRequestsAfter(Duration clock, int count) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(clock);
		Thread.sleep(500);
		assertEquals(count, host.requests.size());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void launchShowsBannerAtBottomAndRefetchesAfterServersSeconds() throws Exception {
		host.startServer("stubs/banners", 5);
		launchAndShow(BLUE);
		// The trailing space ends the query at the space before the HTTP version in the log line,
		// so c=1 cannot match c=10.
		assertTrue(request(0).contains("/and/banner/bnr.php?mp=ea22&lang=en&c=1&t=c "));
		assertEquals(host.activity.findViewById(android.R.id.content).getHeight(), host.banner.getBottom());
		assertEquals(50, host.banner.getHeight());
		// With a 5 s interval, 4 s of looper time must not refetch yet. One more second completes
		// the 5 s and brings the request with c=2.
		assertRequestsAfter(Duration.ofSeconds(4), 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(request(1).contains("c=2&t=c "));
	}

	@Test
	public void secondsZeroFetchesNoMore() throws Exception {
		host.startServer("stubs/banners", 0);
		launchAndShow(BLUE);
		// An interval of 0 means no refetch at all, even after a day of looper time.
		assertRequestsAfter(Duration.ofDays(1), 1);
	}

	@Test
	public void tapOpensRedirectWithLastFetch() throws Exception {
		host.startServer("stubs/banners", 1);
		launchAndShow(BLUE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		request(1);
		// The tap is expected to carry the values of the latest fetch, c=2, and not those of the
		// first.
		assertEquals("http://bnr.vendor.example/and/redirect/redirect.php?mp=ea22&lang=en&c=2&t=c", host.tap());
	}

	@Test
	public void failedFetchesRecordTimeRetryAsTypeAThenTakeBannerOff() throws Exception {
		// An empty temporary folder makes every fetch fail.
		host.startServer(Files.createTempDirectory("none").toString(), 30);
		long before = System.currentTimeMillis();
		host.launch();
		// Expects one type c attempt, then one type a retry, then the Handler in EltarexAd
		// removing the banner, and the failure time saved in the preferences.
		assertTrue(GameHost.idleUntil(() -> host.banner.getParent() == null));
		assertTrue(request(0).contains("c=1&t=c "));
		assertTrue(request(1).contains("c=1&t=a "));
		assertTrue(prefs().getLong(FAILED, 0) >= before);
	}

	@Test
	public void failureRecordedTodayStartsAtTypeAAnotherDayAtTypeC() throws Exception {
		host.startServer("stubs/banners", 0);
		// A failure two days old counts as another day, so the first launch starts at type c and
		// draws blue.
		prefs().edit().putLong(FAILED, System.currentTimeMillis() - Duration.ofDays(2).toMillis()).commit();
		launchAndShow(BLUE);
		host.controller.destroy();
		prefs().edit().putLong(FAILED, System.currentTimeMillis()).commit();
		// With a failure recorded today, the second launch starts at type a and draws orange.
		// Requests are kept across launches, so request(1) is the first request of this launch.
		launchAndShow(ORANGE);
		assertTrue(request(0).contains("c=1&t=c "));
		assertTrue(request(1).contains("c=1&t=a "));
		assertTrue(host.tap().endsWith("c=1&t=a"));
	}

	@Test
	public void destroyingActivityDropsPendingReload() throws Exception {
		host.startServer("stubs/banners", 1);
		launchAndShow(BLUE);
		// The activity is destroyed before the 1 s reload is due, so 2 s of looper time must bring
		// no second request.
		host.controller.destroy();
		assertRequestsAfter(Duration.ofSeconds(2), 1);
	}

	@Test
	@Config(qualifiers = "ja-large")
	public void largeJapaneseDeviceGetsTabletBannerAndJapaneseInterstitial() throws Exception {
		host.startServer("stubs/banners", 0);
		launchAndShow(BLUE);
		assertTrue(request(0).contains("?mp=ea22tab&lang=ja&c=1&t=c "));
		host.activity.eltarexAd.showAdmobInterstitialBrakeTime();
		assertEquals("show " + EltarexAdDefUnity.Ad_Admob_Interstitial_ID, ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}
}
