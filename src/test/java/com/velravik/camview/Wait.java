/*
 * Polls a condition until it holds or ten seconds pass, and fails the test with "timed out" if
 * time runs out.
 */
package com.velravik.camview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work on other threads, running the main looper meanwhile. */
public final class Wait {
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Robolectric's main looper runs only when idled, so posted work the condition waits
			// on happens here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
