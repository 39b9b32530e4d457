/*
 * Provides the helpers that the screen tests share: starting the activity an intent names, waiting
 * until the splash starts the next screen, and reading a list's rows as strings. The test here
 * chains them, starting from the launcher intent.
 */
package com.solritix.tnt.mods;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher would, runs it until it opens the next screen, opens that from
 * its intent and prints what it lists. Not named like a test, so the test run skips it; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity next = openNext(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		System.out.println(next.getTitle() + " (" + next.getLocalClassName() + ") lists:");
		for (String row : rows(next))
			System.out.println("  " + row);
	}

	/** Runs the splash until it opens the next screen, and opens that from its intent */
	public static Activity openNext(Activity splash) throws Exception {
		// Only peeks, so the started intent stays queued for the get on the next line, which
		// removes it.
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return start(shadowOf(splash).getNextStartedActivity());
	}

	public static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add((String) list.getItemAtPosition(i));
		return rows;
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Passing the intent lets the new activity read its extras through getIntent; setup drives
		// it through create, start and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Runs the main looper, with the background tasks going on, until done holds; fails after 30 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 600 rounds of 50 ms give the 30 s limit. The sleep lets background threads progress, and
		// idle then runs whatever they posted to the main looper.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
