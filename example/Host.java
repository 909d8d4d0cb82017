/*
 * Supplies, for the SDK's screens, what Android does and Robolectric does not. It names the main
 * thread and pumps the main looper until a condition holds. It builds the Activity another one
 * started for a result, and delivers a finished screen's result back to its parent. launchStarted
 * records each built screen's request code in requestCodes, and handBack reads it, so a screen
 * must be built through launchStarted before handBack is called for it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Does for the SDK's screens what Android does and Robolectric does not. */
public class Host {

	/** On a phone the main thread is named "main". */
	public static void nameMainThread() {
		Thread.currentThread().setName("main");
	}

	/** Runs the main looper until the condition holds: background work posts its answers there. */
	public static void idleUntil(BooleanSupplier condition) {
		// A 30000 ms deadline, checked before each pass, so a condition that never holds fails
		// with an AssertionError after about 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs everything posted to the main looper so far. The 20 ms sleep then gives
			// background threads time to post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last pass runs whatever was posted together with the state that satisfied the
		// condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the Activity that {@code from} started for a result, once it has started one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launchStarted(Activity from) {
		ShadowActivity shadow = shadowOf(from);
		// A one-element array, because a lambda cannot assign a local variable. Each poll takes
		// the next recorded start, and the last one taken is kept here.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		idleUntil(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
		try {
			// Loads the class named by the intent's component. setup() then takes the screen
			// through create, start and resume with that intent.
			Class<T> type = (Class<T>) Class.forName(started[0].intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, started[0].intent).setup();
			requestCodes.put(controller.get(), started[0].requestCode);
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** the request code under which each launched screen was started */
	private static final Map<Activity, Integer> requestCodes = new WeakHashMap<>();

	/** The user leaves for another app (WeChat) and comes back. */
	public static void leaveAndReturn(ActivityController<?> controller) {
		// The same order of lifecycle calls a screen gets when the user switches to another app
		// and comes back.
		controller.pause().stop().restart().resume();
	}

	/** Once the child has finished, hands its result back to the parent, as Android does. */
	public static void handBack(Activity parent, Activity child) {
		idleUntil(child::isFinishing);
		ShadowActivity shadow = shadowOf(child);
		// For a child missing from requestCodes, get returns null and unboxing it to int throws a
		// NullPointerException.
		shadowOf(parent).callOnActivityResult(requestCodes.get(child), shadow.getResultCode(), shadow.getResultIntent());
	}
}
