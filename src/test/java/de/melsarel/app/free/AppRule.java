/*
 * Gives every test its own service on a fresh port, with the app pointed at it, plus helpers that
 * drive screens the way a user would. Under Robolectric a tap only records the intent it started.
 * opened and launch turn that intent into a running activity. Answers from background threads
 * reach the UI only when the main looper is idled, which await does between checks.
 */
package de.melsarel.app.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStandIn;

/**
 * Runs the web service stand-in on a free loopback port for each test, with the app pointed at
 * it, and drives the app as a user does: start screen, taps, the screens they start.
 */
public class AppRule extends ExternalResource {

	/**
	 * Public so a test can stop the service, or change its answers, while the test runs.
	 */
	public WebServiceStandIn service;

	@Override
	protected void before() throws Exception {
		// Port 0 lets each test take a free port, so no two tests share one.
		service = new WebServiceStandIn(0, WebServiceStandIn.DATA).start();
		service.pointAppHere();
	}

	@Override
	protected void after() {
		service.stop();
	}

	/** Runs the main looper until the app's background threads have posted what the condition waits for. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s. The condition is checked before each sleep, so a
		// condition that is already true returns without waiting.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more after the loop, so running out of rounds fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component name. T is chosen by the caller, so a wrong
		// screen type shows up as a ClassCastException at the call site.
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Taps the start screen's button, the version check already done, and returns the screen it opens. */
	public static <T extends Activity> T startFromMain(int buttonId) throws ClassNotFoundException {
		// The static flag is set before setup, so Main skips the version request and its result
		// cannot interfere with the screen being opened.
		Main.APP_VERSION_CHECKED = true;
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(buttonId).performClick();
		return opened(main);
	}

	/** The screen that the activity started last. */
	public static <T extends Activity> T opened(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent it returns, so a second call for the same tap
		// finds none.
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** Waits for the list that the tap or start loaded into the screen's list, and returns its adapter. */
	public static ListAdapter loaded(Activity screen, Class<? extends ListAdapter> kind) throws InterruptedException {
		// The view is looked up once; its adapter is read again on each check and once more for
		// the return.
		ListView view = screen.findViewById(R.id.list);
		await(() -> kind.isInstance(view.getAdapter()));
		return view.getAdapter();
	}

	public static void tapRow(Activity screen, int position) {
		shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(position);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}
}
