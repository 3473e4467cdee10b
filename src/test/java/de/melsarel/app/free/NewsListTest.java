/*
 * Checks the news screens against the service's three news items: row and caption texts, the
 * unread count, and the read ids kept in news_read_file. It also checks the grey background of
 * read rows, including on rows drawn while scrolling, the link button, the captions when the
 * service is down, and menu and up navigation.
 */
package de.melsarel.app.free;

import static de.melsarel.app.free.AppRule.loaded;
import static de.melsarel.app.free.AppRule.opened;
import static de.melsarel.app.free.AppRule.startFromMain;
import static de.melsarel.app.free.AppRule.tapRow;
import static de.melsarel.app.free.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Rule
	public AppRule app = new AppRule();

	private static String readIds() throws Exception {
		// The raw text of news_read_file, where each read news id is kept as nid_ followed by the
		// id and a dash.
		return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "news_read_file").toPath()));
	}

	@Test
	public void newsListShowsTheNewsAndTheUnreadCount() throws Exception {
		NewsList list = startFromMain(R.id.buttonNews);
		ListAdapter news = loaded(list, NewsListAdapter.class);
		assertEquals(3, news.getCount());
		View row = news.getView(0, null, null);
		assertEquals("News vom 2026-12-12", text(row, R.id.toptext));
		assertEquals("Sun Coast V weather", text(row, R.id.bottomtext));
		assertEquals("News", text(list, R.id.newsListeCaption));
		assertEquals("Aktuelle Nachrichten", text(list, R.id.newsListeDesc1));
		// All three items count as unread, since no news has been opened in this test.
		assertEquals("3 ungelesene News", text(list, R.id.newsListeNewsReaded));
	}

	@Test
	public void openedNewsIsRecordedOnceAndShownReadInTheList() throws Exception {
		NewsList list = startFromMain(R.id.buttonNews);
		loaded(list, NewsListAdapter.class);
		tapRow(list, 2);
		// The intent is kept so the same news can be opened twice below.
		Intent open = shadowOf(list).getNextStartedActivity();
		NewsDetail detail = AppRule.launch(open);
		assertEquals("2026-11-28: New cheats for Harbor Run III", text(detail, R.id.newsCaption));
		assertEquals("Two new cheats for the harbor run are online.", text(detail, R.id.newsDesc1));
		AppRule.launch(open);
		// Row 2 is news id 1. Opening it a second time adds nothing, so the file still holds that
		// one id.
		assertEquals("nid_1-", readIds());

		NewsList again = startFromMain(R.id.buttonNews);
		ListAdapter news = loaded(again, NewsListAdapter.class);
		// One of the three items is now read: 3 − 1 = 2.
		assertEquals("2 ungelesene News", text(again, R.id.newsListeNewsReaded));
		int grey = again.getResources().getColor(R.color.row_grey);
		assertEquals(grey, ((ColorDrawable) news.getView(2, null, null).getBackground()).getColor());
		// An unread row has no background at all (null), rather than some other colour.
		assertNull(news.getView(0, null, null).getBackground());
		// Scrolled in a list one row high, the read row comes after the unread first row has left it.
		ListView rows = again.findViewById(R.id.list);
		int height = rows.getChildAt(0).getHeight();
		// Makes the ListView 480 wide and exactly one row high, so it shows one row at a time and
		// scrolling reuses row views.
		rows.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, height);
		// Two scrolls of one row height each move the view from row 0 to row 2, so row 2 is drawn
		// on a reused view.
		rows.scrollListBy(height);
		rows.scrollListBy(height);
		assertEquals(2, rows.getLastVisiblePosition());
		// getChildAt counts from the first visible position, so row 2 is child 2 minus that
		// position.
		assertEquals(grey, ((ColorDrawable) rows.getChildAt(2 - rows.getFirstVisiblePosition()).getBackground()).getColor());
	}

	@Test
	public void linkButtonOpensTheNewsPageOnlyForAnId() throws Exception {
		NewsList list = startFromMain(R.id.buttonNews);
		loaded(list, NewsListAdapter.class);
		tapRow(list, 2);
		NewsDetail detail = opened(list);
		detail.findViewById(R.id.buttonNews).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The page address carries news id 1 of row 2; only the prefix up to the & is checked.
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://m.newsportal.example/?p=news_detail&news_id=1&"));

		// NEWS_Id 0 counts as no id, so the click starts no page.
		Intent noId = new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class).putExtra("NEWS_Id", 0);
		NewsDetail none = Robolectric.buildActivity(NewsDetail.class, noId).setup().get();
		none.findViewById(R.id.buttonNews).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void serviceDownShowsErrorCaptionsAndNoRows() throws Exception {
		app.service.stop();
		NewsList list = startFromMain(R.id.buttonNews);
		// Even when the load fails, an empty NewsListAdapter is set, so loaded still returns.
		assertEquals(0, loaded(list, NewsListAdapter.class).getCount());
		assertEquals(list.getString(R.string.errTextFehler), text(list, R.id.newsListeCaption));
		assertEquals(list.getString(R.string.errTextInhaltNichtGeladen), text(list, R.id.newsListeDesc1));
	}

	@Test
	public void upClosesTheNewsScreensAndTheMenuOpensItsPages() throws Exception {
		NewsList list = startFromMain(R.id.buttonNews);
		loaded(list, NewsListAdapter.class);
		shadowOf(list).clickMenuItem(R.id.menu_impressum);
		assertTrue(opened(list) instanceof Impressum);
		tapRow(list, 0);
		NewsDetail detail = opened(list);
		shadowOf(detail).clickMenuItem(R.id.menu_datenschutz);
		assertTrue(opened(detail) instanceof Datenschutz);
		// Up on the detail screen finishes it, and up on the list then finishes the list.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
	}
}
