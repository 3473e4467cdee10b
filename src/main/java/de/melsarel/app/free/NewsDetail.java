/*
 * Shows one news item passed in through intent extras, with a banner ad and an analytics page
 * view. The activity marks the item as read by appending "nid_<id>-" to the private file
 * "news_read_file". Its link button opens the item's web page in a browser.
 */
package de.melsarel.app.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class NewsDetail extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static, so a missing extra leaves the value from the item shown before in the same process.
	 */
	static int NEWS_Id = 0;
	static String NEWS_Name = "";
	static String NEWS_Link = "";
	static String NEWS_Description = "";
	static String NEWS_Datum = "";
	
	private Button linkButton;
	private AdView adView;

	static TextView tv_newsCaption;
	static TextView tv_newsDesc1;

	static FileOutputStream fos = null;
	static String NEWS_READ_FILENAME = "news_read_file";
	GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.news_detail);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setTitle(getResources().getString(R.string.app_name));
		setSupportActionBar(myToolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);

		Bundle extras = getIntent().getExtras();
		// read the news data from the intent extras
		if (extras != null) {
			// Each field is replaced only when its extra is present.
			if (extras.get("NEWS_Id") != null)
				NEWS_Id = extras.getInt("NEWS_Id");
			if (extras.get("NEWS_Name") != null)
				NEWS_Name = extras.getString("NEWS_Name");
			if (extras.get("NEWS_Link") != null)
				NEWS_Link = extras.getString("NEWS_Link");
			if (extras.get("NEWS_Description") != null)
				NEWS_Description = extras.getString("NEWS_Description");
			if (extras.get("NEWS_Datum") != null)
				NEWS_Datum = extras.getString("NEWS_Datum");
		}

		// tracker Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start a new Session
		tracker.startNewSession("UA-00000000-0", this);
		tracker.setCustomVar(1, "Medium", "Mobile Android App");
		// -- Track the Pageview
		tracker.trackPageView("/NewsDetail");
		// -- Dispatch the Pageview
		tracker.dispatch();
		
		adView = (AdView) this.findViewById(R.id.AddNewsdetails);
		final AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);	

		
		// Save a reference to the link text so we can modify it later
		linkButton = (Button) findViewById(R.id.buttonNews);
		// Register the onClick listener with the implementation above
		linkButton.setOnClickListener(this);
		
		tv_newsCaption = ((TextView) this.findViewById(R.id.newsCaption));
		tv_newsDesc1 = ((TextView) this.findViewById(R.id.newsDesc1));
		
		// The caption reads "date: name".
		tv_newsCaption.setText(NEWS_Datum+": "+NEWS_Name);
		tv_newsDesc1.setText(NEWS_Description);
		
		// The read list is the whole file as one string; a missing file counts as empty.
		try {
			File file = new File(getFilesDir(), NEWS_READ_FILENAME);
            String strContent_str = "";
			if (file.exists()) {
				StringBuffer strContent = new StringBuffer("");
				FileInputStream fis = this.openFileInput(NEWS_READ_FILENAME);
				while (true) {
					int ch = fis.read();
					if (ch != -1) {
						strContent.append((char) ch);
					} else {
						break;
					}
				}
				fis.close();
				strContent_str = ""+strContent;
			}
			// The trailing dash keeps ids apart: id 1 searches for "nid_1-", which does not match
			// "nid_12-". Already-listed ids cause no write.
			if (strContent_str.indexOf("nid_"+NEWS_Id+"-")==-1) {
				strContent_str = strContent_str + "nid_"+NEWS_Id+"-";
				Log.i("NewsDetail",NEWS_READ_FILENAME+" schreiben strContent_str "+strContent_str+" ");
				
				// MODE_PRIVATE replaces the file, so the old content plus the new marker is
				// written back in full.
				fos = this.openFileOutput(NEWS_READ_FILENAME, Context.MODE_PRIVATE);
				fos.write(strContent_str.getBytes());
				fos.close();
				Log.i("NewsDetail",NEWS_READ_FILENAME+" geschrieben strContent_str "+strContent_str+" ");
				
			}
        } catch (Exception e1) {
            e1.printStackTrace();
        }
		
	}
	
	@Override
	public void onClick(View v) {
		// open the news on the website
		if (v == linkButton) {

			tracker.trackEvent("Clicks", // Category
					"NewsLinkButton", // Action
					"clicked", // Label
					1); // Value
			tracker.setCustomVar(1, "Medium",
					"Mobile Android App");
			tracker.setCustomVar(2,
					"News Link Button", "Button click");
			tracker.dispatch();
			
			// The default id 0, or any id not above 0, opens nothing. Otherwise ACTION_VIEW hands
			// the item's web address, with the id and tracking parameters, to a browser.
			if (NEWS_Id > 0) {
				// Create intent to begin the Activity
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Create link to webside url
				i.setData(Uri.parse("http://m.newsportal.example/?p=news_detail&news_id="+NEWS_Id
						+"&utm_source=AndroidAppFree-News-"+NEWS_Id
						+"&utm_medium=AndroidApp&utm_campaign=AndroidAppFreeLatestNews"));
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		// The toolbar's up arrow acts like the back button.
		case android.R.id.home:
		    onBackPressed();
		    b = true;
		    break;
		case R.id.menu_datenschutz:
			Intent intent1 = new Intent(this, Datenschutz.class);
			startActivity(intent1);
			b = true;
			break;
		case R.id.menu_impressum:
			Intent intent2 = new Intent(this, Impressum.class);
			startActivity(intent2);
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;	
	}
	 
	@Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

	@Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (fos != null) {
			// The stream was already closed after writing; only the reference is dropped.
			fos = null;
		}
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        // Stop the tracker when it is no longer needed.
        tracker.stopSession();
    }

}
