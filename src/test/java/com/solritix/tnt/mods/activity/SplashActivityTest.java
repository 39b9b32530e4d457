/*
 * Drives the splash screen under Robolectric against a local HTTP server at the ip_server address,
 * which answers from the pages map. A normal launch must hand MainActivity a filtered, reordered
 * catalogue plus the other app's link. Going offline must bring up a dialog that ignores cancel,
 * offers wireless settings and retries. A failed fetch while connected must be retried quietly,
 * and after a reconnect, loading must continue from where it stopped.
 */
package com.solritix.tnt.mods.activity;

import static android.os.Looper.getMainLooper;
import static com.solritix.tnt.mods.Launch.idleUntil;
import static com.solritix.tnt.mods.Launch.openNext;
import static com.solritix.tnt.mods.Launch.rows;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;

import com.solritix.tnt.mods.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** What the catalogue server serves, by path; a path it lacks answers 404 */
	private final Map<String, String> pages = new ConcurrentHashMap<>();
	private HttpServer server;
	private NetworkInfo network;

	@Before
	public void startServer() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// ip_server must read host:port; for example, "localhost:8080" splits into host
		// "localhost" and port 8080.
		String[] address = app.getString(R.string.ip_server).split(":");
		server = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
		server.createContext("/", exchange -> {
			byte[] body = pages.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(UTF_8);
			// An absent path reads as "", and so does an empty page. Both answer 404 with length
			// -1, which tells HttpServer that no body follows.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Maps and mods get the same catalogue, which is why expected() repeats one list twice.
		pages.put("/maps.json", catalogue());
		pages.put("/mods.json", catalogue());
		// The first link names this app's own package, and expected() lists only "Other app", so
		// the splash must leave out the link to itself.
		pages.put("/adsButton.json", "{\"links\":[{\"package\":\"com.solritix.tnt.mods\",\"text\":\"This app\",\"link\":\"a\"},"
				+ "{\"package\":\"com.example\",\"text\":\"Other app\",\"link\":\"b\"}]}");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String title(int i) {
		return i == 1 ? "TNT Run" : i == 400 ? "Big tnt tower" : "Map " + i;
	}

	/** 521 entries: "tnt" in the title at 1 and 400, in the text only at 2 */
	private static String catalogue() {
		StringJoiner maps = new StringJoiner(",", "{\"maps\":[", "]}");
		for (int i = 0; i < 521; i++)
			maps.add(String.format("{\"id\":\"%d\",\"title\":\"%s\",\"text\":\"%s\",\"images\":[{\"url\":\"/%d.png\"}],\"downloads\":[{\"url\":\"/%d.zip\"}]}",
					i, title(i), i == 2 ? "Blow it up with TnT" : "A map", i, i));
		return maps.toString();
	}

	/** Maps, then mods, each with "tnt" in the title, in the text only, then the others at 301 to 519; then the other app */
	private static List<String> expected() {
		// Each list holds the three "tnt" matches plus 301 to 519 without 400, that is 3 + 218 =
		// 221 rows out of 521 entries, so 443 rows in all.
		List<String> maps = new ArrayList<>(List.of(title(1), title(400), title(2)));
		for (int i = 301; i < 520; i++)
			if (i != 400)
				maps.add(title(i));
		List<String> rows = new ArrayList<>(maps);
		rows.addAll(maps);
		rows.add("Other app");
		return rows;
	}

	/** What the screen that the splash opens lists */
	private static List<String> mainScreen(SplashActivity splash) throws Exception {
		Activity main = openNext(splash);
		assertTrue(main instanceof MainActivity);
		return rows(main);
	}

	@Test
	public void launchLoadsSortsAndHandsTheCatalogueToMain() throws Exception {
		assertEquals(expected(), mainScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	@Test
	public void offlineDialogCancelSettingsAndRetry() throws Exception {
		// Set before setup, so the splash already sees no connection when it is created.
		shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.splash_dialog_no_internet_message), shadowOf(dialog).getMessage().toString());
		dialog.cancel();
		shadowOf(getMainLooper()).idle();
		// Cancelling, as the back key does, must leave the dialog showing.
		assertTrue(dialog.isShowing());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		// The settings button must start wireless settings and put up a new dialog in place of the
		// old one.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// Reconnect before pressing retry, so that the retry finds a network.
		shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(expected(), mainScreen(controller.get()));
	}

	@Test
	public void failedFetchIsTriedAgainWhileConnectedAndRetryResumesWhereLoadingStopped() throws Exception {
		// Removing both makes mods and links answer 404 while maps still loads, so the splash is
		// expected to stop at state 1.
		String mods = pages.remove("/mods.json"), links = pages.remove("/adsButton.json");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> splash.state == 1);
		// Mods return after 200 ms, yet state 2 must come no sooner than 1000 ms after state 1 was
		// seen, so the test requires a pause before the retry.
		long start = SystemClock.uptimeMillis();
		Thread.sleep(200);
		pages.put("/mods.json", mods);
		idleUntil(() -> splash.state == 2);
		assertTrue(SystemClock.uptimeMillis() - start >= 1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		// Going offline while links still fail must bring up the dialog.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// From here on only links is served, so MainActivity can list everything only if the retry
		// reuses the maps and mods loaded earlier.
		pages.clear();
		pages.put("/adsButton.json", links);
		shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(expected(), mainScreen(splash));
	}
}
