/*
 * Drives the cheat screens as a user does, against the service's data. The start buttons open
 * CheatsList in platform, title or latest mode; row taps go down through games and cheats to
 * CheatDetail. Voting, link buttons, error captions, leaving during a load, and back and up
 * navigation are also checked. CheatsList keeps one ListView and swaps its adapter at each level,
 * so every step waits with loaded for the adapter class it expects before reading rows.
 */
package de.melsarel.app.cheats;

import static de.melsarel.app.free.AppRule.await;
import static de.melsarel.app.free.AppRule.loaded;
import static de.melsarel.app.free.AppRule.opened;
import static de.melsarel.app.free.AppRule.startFromMain;
import static de.melsarel.app.free.AppRule.tapRow;
import static de.melsarel.app.free.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import de.melsarel.app.free.AppRule;
import de.melsarel.app.free.Datenschutz;
import de.melsarel.app.free.Impressum;
import de.melsarel.app.free.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheatsListTest {

	@Rule
	public AppRule app = new AppRule();

	/**
	 * Compares icons by the resource id their drawable was created from, read through
	 * Robolectric's shadow, rather than by pixels.
	 */
	private static int imageOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** Taps the rating bar on the given star, as a user does. */
	private static void rate(CheatDetail screen, int stars) {
		RatingBar bar = screen.findViewById(R.id.ratingBar1);
		// Aims at the middle of star number stars. The content width between the paddings is split
		// into getNumStars equal slots, and stars - 0.5 picks the centre of one slot. For example,
		// with no padding, width 500, five stars and stars = 1: x = 500 × 0.5 / 5 = 50. y is half
		// the bar's height.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
		// A down event followed by an up event at the same point makes one tap, which sets the
		// rating from the touch position.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
		}
	}

	@Test
	public void byPlattformListsPlattformsThenGamesThenCheats() throws Exception {
		CheatsList list = startFromMain(R.id.buttonCheatsPlattform);
		ListAdapter plattformen = loaded(list, CheatsListAdapterPlattform.class);
		assertEquals(3, plattformen.getCount());
		// With null convertView and null parent, each getView call inflates a fresh row,
		// independent of what the ListView shows.
		View row = plattformen.getView(0, null, null);
		assertEquals("Konsole Alpha", text(row, R.id.toptext));
		assertEquals("Cheats for the Alpha console", text(row, R.id.bottomtext));
		assertEquals(R.drawable.ic_launcher, imageOf(row.findViewById(R.id.icon)));

		tapRow(list, 0);
		ListAdapter spiele = loaded(list, CheatsListAdapterSpiel.class);
		// After the tap, the header captions take the chosen platform's name and description.
		assertEquals("Konsole Alpha", text(list, R.id.helloAppTV1));
		assertEquals("Cheats for the Alpha console", text(list, R.id.helloAppTV2));
		assertEquals(2, spiele.getCount());
		row = spiele.getView(1, null, null);
		assertEquals("Desert Drive", text(row, R.id.toptext));
		assertEquals(R.drawable.san_andreas, imageOf(row.findViewById(R.id.icon)));

		// Row 0 of the game list is Harbor Run III, whose name then heads the cheat list.
		tapRow(list, 0);
		ListAdapter cheats = loaded(list, CheatsListAdapterCheats.class);
		assertEquals("Harbor Run III", text(list, R.id.helloAppTV1));
		assertEquals(2, cheats.getCount());
		assertEquals("Cheat: GUNSGUNS", text(cheats.getView(0, null, null), R.id.bottomtext));

		// A cheat row starts CheatDetail instead of loading another list, so opened is used here
		// rather than loaded.
		tapRow(list, 1);
		CheatDetail detail = opened(list);
		assertEquals("Full health", text(detail, R.id.cheatCaption));
	}

	@Test
	public void byTitleListsAllGamesThenTheirCheats() throws Exception {
		CheatsList list = startFromMain(R.id.buttonCheatsTitel);
		// Title mode skips the platform level and starts directly at the list of all five games.
		assertEquals(5, loaded(list, CheatsListAdapterSpiel.class).getCount());
		tapRow(list, 3);
		ListAdapter cheats = loaded(list, CheatsListAdapterCheats.class);
		assertEquals("Sun Coast V", text(list, R.id.helloAppTV1));
		assertEquals(1, cheats.getCount());
		tapRow(list, 0);
		CheatDetail detail = opened(list);
		assertEquals("Cheat: SUNNYDAY", text(detail, R.id.cheatCheat));
	}

	@Test
	public void latestListsTheNewestCheatsWithPlattformAndGame() throws Exception {
		CheatsList list = startFromMain(R.id.buttonLatestCheats);
		ListAdapter cheats = loaded(list, CheatsListAdapterCheats.class);
		// Latest mode uses a fixed string resource as its caption instead of a platform or game
		// name.
		assertEquals(list.getString(R.string.textLatestCheatsTitle), text(list, R.id.helloAppTV1));
		assertEquals(6, cheats.getCount());
		View row = cheats.getView(0, null, null);
		assertEquals("Clear weather", text(row, R.id.toptext));
		assertEquals("PC - Sun Coast V", text(row, R.id.toptextPlattformSpiel));
		assertEquals(R.drawable.gta5, imageOf(row.findViewById(R.id.icon)));
		// Row 3 (four type-1 buttons) drawn on the recycled view of row 1 (four type-2 buttons).
		LinearLayout icons = cheats.getView(3, cheats.getView(1, null, null), null).findViewById(R.id.cheatButtonLayout);
		// Exactly four children means row 1's four buttons were not left beside row 3's. The first
		// icon being bt1_hoch shows row 3's own type was drawn.
		assertEquals(4, icons.getChildCount());
		assertEquals(R.drawable.bt1_hoch, imageOf(icons.getChildAt(0)));
		tapRow(list, 1);
		CheatDetail detail = opened(list);
		assertEquals("More money", text(detail, R.id.cheatCaption));
	}

	@Test
	public void cheatScreenShowsTextOrButtonIconsImageAndRating() throws Exception {
		CheatsList list = startFromMain(R.id.buttonLatestCheats);
		loaded(list, CheatsListAdapterCheats.class);
		tapRow(list, 2);
		CheatDetail text = opened(list);
		assertEquals("All weapons", text(text, R.id.cheatCaption));
		assertEquals("Unlocks every weapon", text(text, R.id.cheatDesc1));
		assertEquals("Cheat: GUNSGUNS", text(text, R.id.cheatCheat));
		// A text cheat hides the button row. The button cheat opened next hides the cheat text
		// instead.
		assertEquals(View.GONE, text.findViewById(R.id.cheatButtonLayout).getVisibility());
		assertEquals(R.drawable.gta3, imageOf(text.findViewById(R.id.cheatBild)));
		// Delta 0, so the rating must match exactly.
		assertEquals(3f, ((RatingBar) text.findViewById(R.id.ratingBar1)).getRating(), 0f);

		tapRow(list, 3);
		CheatDetail buttons = opened(list);
		assertEquals(View.GONE, buttons.findViewById(R.id.cheatCheat).getVisibility());
		assertEquals("Fills up health & armor", text(buttons, R.id.cheatDesc1));
		LinearLayout icons = buttons.findViewById(R.id.cheatButtonLayout);
		int[] expected = {R.drawable.bt1_hoch, R.drawable.bt1_kreuz, R.drawable.bt1_kreis, R.drawable.bt1_dreieck};
		assertEquals(expected.length, icons.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], imageOf(icons.getChildAt(i)));
		}

		tapRow(list, 1);
		icons = ((CheatDetail) opened(list)).findViewById(R.id.cheatButtonLayout);
		// Row 1 is a type-2 cheat, so its fourth icon comes from the bt2 set.
		assertEquals(R.drawable.bt2_rb, imageOf(icons.getChildAt(3)));

		tapRow(list, 4); // a cheat with an empty description
		assertEquals("", text((CheatDetail) opened(list), R.id.cheatDesc1));
	}

	@Test
	public void voteIsRecordedAndTheListShowsTheNewRating() throws Exception {
		CheatsList list = startFromMain(R.id.buttonLatestCheats);
		loaded(list, CheatsListAdapterCheats.class);
		tapRow(list, 3);
		// The activity is built from the started intent by hand instead of through opened, so the
		// controller is kept for recreate below.
		ActivityController<CheatDetail> screen = Robolectric.buildActivity(CheatDetail.class, shadowOf(list).getNextStartedActivity()).setup();
		CheatDetail detail = screen.get();
		rate(detail, 1);
		// The vote runs off the main thread. await keeps idling the looper until the success toast
		// is the latest one.
		await(() -> detail.getString(R.string.textVotingErfolgreich).equals(ShadowToast.getTextOfLatestToast()));
		// Turned: the rating bar shows the user's rating again, and no second vote starts.
		Dialog voting = ShadowDialog.getLatestDialog();
		screen.recreate();
		// assertSame on the latest dialog: a dialog opened again on recreate would have replaced
		// it.
		assertSame(voting, ShadowDialog.getLatestDialog());

		CheatsList again = startFromMain(R.id.buttonLatestCheats);
		loaded(again, CheatsListAdapterCheats.class);
		tapRow(again, 3);
		// The new list reads the cheat again from the service, and the CheatRating extra it passes
		// on carries the rating now recorded.
		assertEquals(3, shadowOf(again).getNextStartedActivity().getIntExtra("CheatRating", 0));
	}

	@Test
	public void voteTheServiceRefusesIsReported() throws Exception {
		// CheatDetail is started directly with an id that is not in the service's data, so the
		// service refuses the vote.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CheatDetail.class).putExtra("CheatID", 999);
		ActivityController<CheatDetail> screen = Robolectric.buildActivity(CheatDetail.class, unknown).setup();
		CheatDetail detail = screen.get();
		rate(detail, 5);
		// Closed while the vote runs: its dialog closes with the screen, and the answer still comes.
		screen.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// await keeps idling the looper after destroy, until the failure toast appears.
		await(() -> detail.getString(R.string.textVotingNichtErfolgreich).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void linkButtonOpensTheCheatPageOnlyForAnId() throws Exception {
		CheatsList list = startFromMain(R.id.buttonLatestCheats);
		loaded(list, CheatsListAdapterCheats.class);
		tapRow(list, 0);
		CheatDetail detail = opened(list);
		detail.findViewById(R.id.buttonCheat).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Only the prefix is checked: it ends in the cheat id 104 of row 0, and further parameters
		// follow the &.
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://m.portal.example/?p=cheat_detail&cid=104&"));

		// CheatID 0 counts as no id, so the click starts no activity.
		Intent noId = new Intent(RuntimeEnvironment.getApplication(), CheatDetail.class).putExtra("CheatID", 0);
		CheatDetail none = Robolectric.buildActivity(CheatDetail.class, noId).setup().get();
		none.findViewById(R.id.buttonCheat).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void serviceDownShowsErrorCaptionsAndNoRows() throws Exception {
		// With the port closed before the screen starts, the load fails. The list still receives
		// an empty platform adapter, which is what loaded waits for.
		app.service.stop();
		CheatsList list = startFromMain(R.id.buttonCheatsPlattform);
		assertEquals(0, loaded(list, CheatsListAdapterPlattform.class).getCount());
		assertEquals(list.getString(R.string.errTextFehler), text(list, R.id.helloAppTV1));
		assertEquals(list.getString(R.string.errTextInhaltNichtGeladen), text(list, R.id.helloAppTV2));
	}

	@Test
	public void listLeftWhileItLoadsTakesTheAnswerWithoutError() throws Exception {
		// Mode 1 is the platform list, the same mode the platform button passes from Main.
		Intent plattformen = new Intent(RuntimeEnvironment.getApplication(), CheatsList.class).putExtra("CHEATLIST_MODE", 1);
		// Left before the main looper runs again, so the answer always comes after the screen is gone.
		ActivityController<CheatsList> screen = Robolectric.buildActivity(CheatsList.class, plattformen).create().start().resume();
		screen.pause().stop().destroy();
		// Passes once the late answer has set the adapter on the destroyed screen without
		// throwing. Otherwise await fails with a time-out.
		loaded(screen.get(), CheatsListAdapterPlattform.class);
	}

	@Test
	public void backAndUpCloseTheScreensAndTheMenuOpensItsPages() throws Exception {
		CheatsList list = startFromMain(R.id.buttonCheatsPlattform);
		loaded(list, CheatsListAdapterPlattform.class);
		tapRow(list, 0);
		loaded(list, CheatsListAdapterSpiel.class);
		// Back is handled as one press only when both the down and up events arrive.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back from the game list resets the static HCID to 0 and finishes the screen rather than
		// returning to the platform list.
		assertEquals(0, CheatsList.HCID);
		assertTrue(list.isFinishing());

		list = startFromMain(R.id.buttonLatestCheats);
		loaded(list, CheatsListAdapterCheats.class);
		shadowOf(list).clickMenuItem(R.id.menu_datenschutz);
		assertTrue(opened(list) instanceof Datenschutz);
		tapRow(list, 0);
		CheatDetail detail = opened(list);
		shadowOf(detail).clickMenuItem(R.id.menu_impressum);
		assertTrue(opened(detail) instanceof Impressum);
		// android.R.id.home is the up arrow: it finishes the detail screen, and then the list.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
	}
}
