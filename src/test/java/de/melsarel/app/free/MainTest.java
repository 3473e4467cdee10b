/*
 * Checks Main's buttons and menu, and its daily version check. The result is kept in version_file
 * as CRLF-separated APP_VERSION_CHECKED, VERSION_CHECKED_DATE and HASH lines. It holds for the
 * same day without a new request, is renewed for an earlier day, and is reported when refused,
 * unreachable or altered. Main and XMLStandardClient keep check state in static fields that live
 * on between tests in one JVM. newProcess therefore resets them before each test, and is called
 * again in the middle of the same-day test.
 */
package de.melsarel.app.free;

import static de.melsarel.app.free.AppRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.melsarel.app.cheats.CheatsList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Rule
	public AppRule app = new AppRule();

	/** Main keeps the version check of its process in static fields: each test is a new process. */
	@Before
	public void newProcess() {
		Main.APP_VERSION_CHECKED = false;
		Main.VERSION_CHECKED_DATE = "";
		XMLStandardClient.v_verbText = "";
	}

	private static Main start() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static File versionFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), Main.VERSION_FILENAME);
	}

	private static String stored() {
		try {
			// A missing file reads as "", so checks can run before the first write.
			return versionFile().exists() ? new String(Files.readAllBytes(versionFile().toPath())) : "";
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so stored can be called inside the
			// BooleanSupplier given to await, which cannot throw checked exceptions.
			throw new AssertionError(e);
		}
	}

	private static String day(int daysAgo) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(GregorianCalendar.DATE, -daysAgo);
		// Matches the file's date form: GregorianCalendar months start at 0, hence +1, and nothing
		// is zero-padded. The fifth day of the third month therefore reads year-3-5. add with a
		// negative count rolls back across month and year ends.
		return cal.get(GregorianCalendar.YEAR) + "-" + (cal.get(GregorianCalendar.MONTH) + 1) + "-" + cal.get(GregorianCalendar.DAY_OF_MONTH);
	}

	private static void assertRed(Main main, String text) throws InterruptedException {
		TextView version = main.findViewById(R.id.appVersionText);
		await(() -> version.getText().toString().equals(text));
		// The text is awaited first; the red background is then compared with the theme's colour
		// resource.
		assertEquals(main.getResources().getColor(R.color.custom_theme_color_red), ((ColorDrawable) version.getBackground()).getColor());
	}

	/** The view has a height and lies inside the laid-out window, not below its bottom edge. */
	private static void assertInWindow(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Fails when the view has no height, or when its bottom edge lies below the root view's
		// height.
		assertTrue(view + " at " + at[1] + ", " + view.getHeight() + " high",
				view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
	}

	@Test
	public void startButtonsOpenTheirScreens() {
		Main.APP_VERSION_CHECKED = true; // the version check has the tests below
		Main main = start();
		int[] cheatButtons = {R.id.buttonCheatsPlattform, R.id.buttonCheatsTitel, R.id.buttonLatestCheats};
		// appVersionText is included, so the version line must also fit in the window.
		for (int id : new int[] {R.id.buttonCheatsPlattform, R.id.buttonCheatsTitel, R.id.buttonLatestCheats, R.id.buttonNews, R.id.appVersionText}) {
			assertInWindow(main.findViewById(id));
		}
		// Cheat button n must pass CHEATLIST_MODE n: 1 for platform, 2 for title, 3 for latest.
		for (int mode = 1; mode <= 3; mode++) {
			main.findViewById(cheatButtons[mode - 1]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(CheatsList.class.getName(), intent.getComponent().getClassName());
			assertEquals(mode, intent.getIntExtra("CHEATLIST_MODE", 0));
		}
		main.findViewById(R.id.buttonNews).performClick();
		assertEquals(NewsList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensPrivacyAndImprintPages() throws Exception {
		Main.APP_VERSION_CHECKED = true;
		Main main = start();
		shadowOf(main).clickMenuItem(R.id.menu_datenschutz);
		Datenschutz privacy = AppRule.opened(main);
		assertEquals("http://www.appsite.example/templates/datenschutz.jsp",
				shadowOf((WebView) privacy.findViewById(R.id.DatenschutzWebView)).getLastLoadedUrl());
		shadowOf(main).clickMenuItem(R.id.menu_impressum);
		Impressum imprint = AppRule.opened(main);
		assertEquals("http://www.appsite.example/templates/imprint.jsp",
				shadowOf((WebView) imprint.findViewById(R.id.DatenschutzWebView)).getLastLoadedUrl());
	}

	@Test
	public void acceptedCheckIsStoredAndHoldsForTheDay() throws Exception {
		start();
		// HASH= is the last of the three lines, so finding it means the whole record has been
		// written.
		await(() -> stored().contains("HASH="));
		String check = stored();
		assertTrue(check, check.startsWith("APP_VERSION_CHECKED=true\r\nVERSION_CHECKED_DATE=" + day(0) + "\r\nHASH="));

		// A new process on the same day, with the service down: the stored check holds.
		newProcess();
		app.service.stop();
		Main main = start();
		// A fixed wait and then one idle, because waiting for a change cannot show that nothing
		// happened.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(check, stored());
		// A null background means the version line was not marked red, and no toast means no error
		// was reported.
		assertNull(((TextView) main.findViewById(R.id.appVersionText)).getBackground());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkOfAnEarlierDayIsRenewed() throws Exception {
		// The HASH value is not what matters here: the earlier date alone leads to a new request,
		// which rewrites the date to today.
		Files.write(versionFile().toPath(), ("APP_VERSION_CHECKED=true\r\nVERSION_CHECKED_DATE=" + day(1) + "\r\nHASH=0").getBytes());
		start();
		await(() -> stored().contains("VERSION_CHECKED_DATE=" + day(0)));
	}

	@Test
	public void refusedVersionShowsTheServiceText() throws Exception {
		// The service now supports only version 2, and the refusal text it sends names that
		// version.
		app.service.supportedVersion = 2;
		assertRed(start(), "This app version is no longer supported, please update to version 2.");
		// A refused check leaves version_file empty or absent.
		assertEquals("", stored());
		// The static stream Main writes through is closed after the refusal.
		assertFalse(Main.fos.getChannel().isOpen());
	}

	@Test
	public void unreachableServiceShowsThatTheCheckFailed() throws Exception {
		app.service.stop();
		Main main = start();
		assertRed(main, main.getString(R.string.errTextAppVersionAnfrageNichtMoeglich));
	}

	@Test
	public void changedVersionFileIsReported() throws Exception {
		// Today's date alone does not settle the check: the HASH no longer matches the file, so
		// Main reports the file as altered.
		Files.write(versionFile().toPath(), ("APP_VERSION_CHECKED=true\r\nVERSION_CHECKED_DATE=" + day(0) + "\r\nHASH=0").getBytes());
		Main main = start();
		assertEquals(main.getString(R.string.errTextAppVersionVeraendert), ShadowToast.getTextOfLatestToast());
	}
}
