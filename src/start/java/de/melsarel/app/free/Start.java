// Starts the app as a user would, under Robolectric (the app's host): first the web service
// stand-in on a free loopback port with the app pointed at it, then the manifest's launcher
// activity; prints what the start screen shows once the version check has answered.
// Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false (README); with
// -Dstart.data=FILE the stand-in serves another data file, with -Dstart.service=down it is
// stopped before the app starts.
package de.melsarel.app.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Port 0 lets the service take any free port. The data file comes from the start.data
		// property, falling back to WebServiceStandIn.DATA. start() yields the running service
		// object kept here.
		WebServiceStandIn service = new WebServiceStandIn(0, Paths.get(System.getProperty("start.data", WebServiceStandIn.DATA.toString()))).start();
		System.out.println("Web service stand-in: " + service.pointAppHere());
		// The service is stopped only after the app has been pointed at it, so the app still aims
		// at that loopback port but nothing answers.
		if ("down".equals(System.getProperty("start.service"))) {
			service.stop();
			System.out.println("Web service stand-in: down");
		}
		Context app = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest instead of being named, so the run follows
		// whichever activity the manifest marks for launch.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name. The cast to an Activity class is unchecked, which is why
		// the method suppresses that warning.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Waits at most 50 × 100 ms, about 5 s, while the main looper has nothing queued. The loop
		// ends as soon as a background answer posts a task; idleMainLooper then runs it.
		for (int i = 0; i < 50 && ShadowLooper.shadowMainLooper().isIdle(); i++) {
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
		System.out.println("Launcher activity: " + launcher.getName());
		print(activity.getWindow().getDecorView());
		File versionFile = new File(activity.getFilesDir(), "version_file");
		if (versionFile.exists()) {
			// The file's CRLF line breaks become spaces so its contents print on one line.
			System.out.println("[version_file] " + new String(Files.readAllBytes(versionFile.toPath())).replace("\r\n", " "));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
		}
		// Stopping the service releases its port. This line is not reached if an earlier step
		// throws.
		service.stop();
	}

	/**
	 * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
	 * children. A Toolbar prints its title and menu items, and its children are not walked. A
	 * TextView, Buttons included, prints only when its text is non-empty. Other views are walked
	 * only when they are ViewGroups.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof Toolbar) {
			System.out.println("[Toolbar] " + ((Toolbar) view).getTitle());
			Menu menu = ((Toolbar) view).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				System.out.println("[Menu] " + menu.getItem(i).getTitle());
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFFFF0000 prints as
			// #FF0000.
			String background = view.getBackground() instanceof ColorDrawable
					? String.format(" (background #%06X)", ((ColorDrawable) view.getBackground()).getColor() & 0xFFFFFF) : "";
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText() + background);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
