/*
 * Serves both the tests and the example. startServer runs stubs/banner_server.py, and a daemon
 * thread copies each GET line from its stderr into requests. launch builds the activity named by
 * the package's launch intent and keeps its controller, activity and banner. tap, idleUntil and
 * drawn then inspect that banner, so launch must come first. requests is synchronized because the
 * reader thread adds to it while test threads read it.
 */
package com.eltarex.android.eduapp22;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game engine's part for the example and the tests: launches the app by its launch
 * intent under Robolectric, and runs the banner server stand-in, keeping the requests it logs.
 */
class GameHost {
	final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	ActivityController<? extends Activity> controller;
	UnityPlayerNativeActivity activity;
	EltarexAdNetWork banner;
	private Process server;

	void startServer(String folder, int seconds) throws Exception {
		// Starts the server with the banner folder and the refetch interval in seconds, passed as
		// text.
		server = new ProcessBuilder("python3", "stubs/banner_server.py", folder, "" + seconds).start();
		BufferedReader log = new BufferedReader(new InputStreamReader(server.getErrorStream()));
		// Blocks until the server's first stderr line, so launches begin only once it is
		// listening. That line is not counted as a request.
		log.readLine(); // listening
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = log.readLine()) != null; ) {
					// Only request lines are kept, so an index into requests counts fetches in
					// order.
					if (line.contains("\"GET ")) requests.add(line);
				}
			} catch (Exception e) {
				// the server has stopped
			}
		});
		// As a daemon, the thread never keeps the JVM alive after the tests end.
		reader.setDaemon(true);
		reader.start();
	}

	void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits until the process has exited, so it has stopped before the next test starts
			// its own server.
			server.waitFor();
		}
	}

	UnityPlayerNativeActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() drives the activity through create, start, post-create, resume and visible, so
		// onCreate and the first layout have run before the fields are read.
		controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		activity = (UnityPlayerNativeActivity) controller.get();
		banner = activity.eltarexAd.banner;
		return activity;
	}

	/** Taps the banner; returns the URL of the browser intent that the tap starts. */
	String tap() {
		// Only ACTION_DOWN is sent, with no ACTION_UP, so the banner is expected to act on
		// touch-down.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/** Runs the main looper until the condition holds, for 15 s at most. */
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The loop allows 750 rounds of 20 ms, which is 15 s of real time. Each idle runs only the
		// tasks already due and never moves the looper clock.
		for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** The colour that the view draws at its centre. */
	static int drawn(View view) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}
}
