/*
 * Shows one cheat passed in through intent extras and renders its cheat either as text or as a row
 * of controller-button images. It also loads a banner and an interstitial ad, reports page views
 * and clicks to analytics, and sends the user's star rating. onCreate copies the extras and
 * localized strings into static fields. A user rating change shows a progress dialog and starts
 * VotingThread, which submits through XMLStandardClient off the main thread. That thread then
 * posts VotingThreadRunnable through the static handler, which shows a toast, closes the dialog
 * and shows the interstitial if one is loaded. Because the nested classes read only statics,
 * onCreate must have run before any vote.
 */
package de.melsarel.app.cheats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.melsarel.app.free.Datenschutz;
import de.melsarel.app.free.Impressum;
import de.melsarel.app.free.R;
import de.melsarel.app.free.XMLStandardClient;

import junit.framework.Assert;

public class CheatDetail extends AppCompatActivity implements
		View.OnClickListener {
	private Button linkButton;
	/**
	 * Created in onCreate on the main thread, so anything posted from VotingThread runs on the UI
	 * thread.
	 */
	private static Handler handler;
	private static ProgressDialog loadingDialog;
	private Thread votingThread;
	static LinearLayout cheatButtonLayout;
	static TextView tv_cheatCaption;
	static TextView tv_cheatDesc1;
	static TextView tv_cheatCheat;
	static RatingBar rb_cheatRating;
	/**
	 * Written by VotingThread before it posts; 0 selects the success toast, any other value the
	 * failure toast.
	 */
	static int votingErrorCode = 0;
	/**
	 * Whole-star value set by the rating listener just before a vote starts.
	 */
	static int votingRating = 0;
	static AdListener adListener = null;
	static int HCID = 0;
	/**
	 * These are static, so a key missing from the extras keeps the value left by an earlier
	 * display of this screen.
	 */
	static int Cheat_Id = 0;
	static int Cheat_Rating = 0;
	static int Cheat_ButtonType = 0;
	static String Cheat_Name = "";
	static String Cheat_Link = "";
	static String Cheat_Description = "";
	static String Cheat_Cheat = "";
	static String Cheat_Bild = "";
	static String textCheat = "";
	static String textLadeVotingCaption = "";
	static String textLadeVotingDesc = "";
	static String textVotingErfolgreich = "";
	static String textVotingNichtErfolgreich = "";
	/**
	 * Runs on the main thread through the handler, which is why it may touch toasts and the
	 * dialog.
	 */
	public static class VotingThreadRunnable implements Runnable {
		public void run() {
			if (votingErrorCode == 0) {
				Toast toast = Toast.makeText(CheatDetail.getAppContext(),
						textVotingErfolgreich,
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				Toast toast = Toast.makeText(CheatDetail.getAppContext(),
						textVotingNichtErfolgreich,
						Toast.LENGTH_LONG);
				toast.show();
			}
			// The dialog is dismissed here, so it stays up until the voting thread posts its result
			// (or the screen is destroyed).
			loadingDialog.dismiss();
			CheatDetail.displayInterstitial();
		}
	}
	/**
	 * Application context set in onCreate, used for toasts after the screen may already be gone.
	 */
	static Context context;
	static String TAG = "CheatDetail";

	private AdView adView;
	private static InterstitialAd mInterstitialAd;

	GoogleAnalyticsTracker tracker;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so getAppContext has a value before anything can use it.
		context = getApplicationContext();
		setContentView(R.layout.cheat_detail);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setTitle(getResources().getString(R.string.app_name));
		setSupportActionBar(myToolbar);
		/*
		 * Grund-Ansicht ändern
		 */
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);

		Bundle extras = getIntent().getExtras();
		// Each key is read only when present; with no extras at all, every field keeps its
		// previous static value.
		if (extras != null) {
			if (extras.get("HCID") != null)
				HCID = extras.getInt("HCID");
			if (extras.get("CheatID") != null) {
				Cheat_Id = extras.getInt("CheatID");
			}
			if (extras.get("CheatName") != null)
				Cheat_Name = extras.getString("CheatName");
			if (extras.get("CheatLink") != null)
				Cheat_Link = extras.getString("CheatLink");
			if (extras.get("CheatDescription") != null)
				Cheat_Description = extras.getString("CheatDescription");
			if (extras.get("CheatCheat") != null)
				Cheat_Cheat = extras.getString("CheatCheat");
			if (extras.get("CheatBild") != null)
				Cheat_Bild = extras.getString("CheatBild");
			if (extras.get("CheatRating") != null)
				Cheat_Rating = extras.getInt("CheatRating");
			if (extras.get("CheatButtonType") != null)
				Cheat_ButtonType = extras.getInt("CheatButtonType");
		}
		tracker = GoogleAnalyticsTracker.getInstance();

		// Starts a new session.
		tracker.startNewSession("UA-00000000-0", this);
		tracker.setCustomVar(1, "Medium", "Mobile Android App");
		tracker.trackPageView("/CheatDetail");
		// Force the current batch of events to be dispatched.
		tracker.dispatch();

		adView = (AdView) this.findViewById(R.id.AddCheatDetails);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Create an interstitial ad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id_details));

		// Loads a fresh ad after one is closed, so the next vote can show another.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		// First load, started early so an ad may be ready by the time a vote finishes.
		requestNewInterstitial();

		// Cached in statics because VotingThreadRunnable has no activity reference to read
		// resources from.
		textCheat = getResources().getString(R.string.textCheat);
		textLadeVotingCaption = getResources().getString(R.string.textLadeVotingCaption);
		textLadeVotingDesc = getResources().getString(R.string.textLadeVotingDesc);
		textVotingErfolgreich = getResources().getString(R.string.textVotingErfolgreich);
		textVotingNichtErfolgreich = getResources().getString(R.string.textVotingNichtErfolgreich);

		linkButton = (Button) this.findViewById(R.id.buttonCheat);
		linkButton.setOnClickListener(this);
		tv_cheatCaption = (TextView) this.findViewById(R.id.cheatCaption);
		tv_cheatDesc1 = (TextView) this.findViewById(R.id.cheatDesc1);
		tv_cheatCheat = (TextView) this.findViewById(R.id.cheatCheat);
		rb_cheatRating = (RatingBar) this.findViewById(R.id.ratingBar1);
		cheatButtonLayout = (LinearLayout) this.findViewById(R.id.cheatButtonLayout);

		// setRating here comes from code, so fromUser is false and no vote starts even though the
		// handler is created only afterwards.
		addListenerOnRatingBar();
		handler = new Handler();

		// An empty name skips the image; an unknown name resolves to resource id 0.
		if (!this.Cheat_Bild.equals("")) {
			ImageView image = (ImageView) this.findViewById(R.id.cheatBild);
			image.setImageResource(getDrawable(getApplicationContext(),
					this.Cheat_Bild));
		}
		tv_cheatCaption.setText(this.Cheat_Name);
		tv_cheatDesc1.setText(this.Cheat_Description);
		// Any type above 0 hides the text and shows the layout, but only types 1 and 2 add images;
		// type 3 would show an empty row.
		if (Cheat_ButtonType > 0) {
			tv_cheatCheat.setVisibility(View.GONE);
			Cheat_Cheat = Cheat_Cheat.trim();
			// Tokens are comma-separated and trimmed, e.g. "Oben, Oben, X" gives "hoch", "hoch",
			// "kreuz".
			String[] CheatButtons = Cheat_Cheat.split(",");
			for (int i = 0; i < CheatButtons.length; i++) {
				ImageView tmpImage = new ImageView(this);
				String tmpButtonName = CheatButtons[i].trim();
				// The order matters: "Oben" becomes "hoch" before the "O" rule runs, otherwise it
				// would turn into "kreisben". The replacements work on substrings, not whole
				// tokens.
				if (tmpButtonName.indexOf("Oben") > -1)
					tmpButtonName = tmpButtonName.replace("Oben", "hoch");
				if (tmpButtonName.indexOf("oben") > -1)
					tmpButtonName = tmpButtonName.replace("oben", "hoch");
				if (tmpButtonName.indexOf("Unten") > -1)
					tmpButtonName = tmpButtonName.replace("Unten", "runter");
				if (tmpButtonName.indexOf("unten") > -1)
					tmpButtonName = tmpButtonName.replace("unten", "runter");
				if (tmpButtonName.indexOf("X") > -1)
					tmpButtonName = tmpButtonName.replace("X", "kreuz");
				if (tmpButtonName.indexOf("x") > -1)
					tmpButtonName = tmpButtonName.replace("x", "kreuz");
				if (tmpButtonName.indexOf("O") > -1)
					tmpButtonName = tmpButtonName.replace("O", "kreis");
				if (tmpButtonName.indexOf("Viereck") > -1)
					tmpButtonName = tmpButtonName.replace("Viereck", "quadrat");
				if (tmpButtonName.indexOf("viereck") > -1)
					tmpButtonName = tmpButtonName.replace("viereck", "quadrat");
				// Matching ignores case; a token matching no name still adds an ImageView with no
				// image.
				if (Cheat_ButtonType == 1) {
					if (tmpButtonName.equalsIgnoreCase("rechts"))
						tmpImage.setImageResource(R.drawable.bt1_rechts);
					else if (tmpButtonName.equalsIgnoreCase("links"))
						tmpImage.setImageResource(R.drawable.bt1_links);
					else if (tmpButtonName.equalsIgnoreCase("hoch"))
						tmpImage.setImageResource(R.drawable.bt1_hoch);
					else if (tmpButtonName.equalsIgnoreCase("runter"))
						tmpImage.setImageResource(R.drawable.bt1_runter);
					else if (tmpButtonName.equalsIgnoreCase("dreieck"))
						tmpImage.setImageResource(R.drawable.bt1_dreieck);
					else if (tmpButtonName.equalsIgnoreCase("quadrat"))
						tmpImage.setImageResource(R.drawable.bt1_quadrat);
					else if (tmpButtonName.equalsIgnoreCase("kreis"))
						tmpImage.setImageResource(R.drawable.bt1_kreis);
					else if (tmpButtonName.equalsIgnoreCase("kreuz"))
						tmpImage.setImageResource(R.drawable.bt1_kreuz);
					else if (tmpButtonName.equalsIgnoreCase("r1"))
						tmpImage.setImageResource(R.drawable.bt1_r1);
					else if (tmpButtonName.equalsIgnoreCase("r2"))
						tmpImage.setImageResource(R.drawable.bt1_r2);
					else if (tmpButtonName.equalsIgnoreCase("l1"))
						tmpImage.setImageResource(R.drawable.bt1_l1);
					else if (tmpButtonName.equalsIgnoreCase("l2"))
						tmpImage.setImageResource(R.drawable.bt1_l2);
					if (tmpImage != null) {
						// Type 1 images are capped at 25 px high, type 2 at 35.
						tmpImage.setMinimumHeight(25);
						tmpImage.setMaxHeight(25);
						cheatButtonLayout.addView(tmpImage);
					}
				} else if (Cheat_ButtonType == 2) {
					if (tmpButtonName.equalsIgnoreCase("rechts"))
						tmpImage.setImageResource(R.drawable.bt2_rechts);
					else if (tmpButtonName.equalsIgnoreCase("links"))
						tmpImage.setImageResource(R.drawable.bt2_links);
					else if (tmpButtonName.equalsIgnoreCase("hoch"))
						tmpImage.setImageResource(R.drawable.bt2_hoch);
					else if (tmpButtonName.equalsIgnoreCase("runter"))
						tmpImage.setImageResource(R.drawable.bt2_runter);
					else if (tmpButtonName.equalsIgnoreCase("kreuz"))
						tmpImage.setImageResource(R.drawable.bt2_kreuz);
					else if (tmpButtonName.equalsIgnoreCase("a"))
						tmpImage.setImageResource(R.drawable.bt2_a);
					else if (tmpButtonName.equalsIgnoreCase("b"))
						tmpImage.setImageResource(R.drawable.bt2_b);
					else if (tmpButtonName.equalsIgnoreCase("y"))
						tmpImage.setImageResource(R.drawable.bt2_y);
					else if (tmpButtonName.equalsIgnoreCase("lb"))
						tmpImage.setImageResource(R.drawable.bt2_lb);
					else if (tmpButtonName.equalsIgnoreCase("lt"))
						tmpImage.setImageResource(R.drawable.bt2_lt);
					else if (tmpButtonName.equalsIgnoreCase("rb"))
						tmpImage.setImageResource(R.drawable.bt2_rb);
					else if (tmpButtonName.equalsIgnoreCase("rt"))
						tmpImage.setImageResource(R.drawable.bt2_rt);

					if (tmpImage != null) {
						tmpImage.setMinimumHeight(35);
						tmpImage.setMaxHeight(35);
						cheatButtonLayout.addView(tmpImage);
					}
				}
			}
			cheatButtonLayout.setVisibility(View.VISIBLE);
		} else {
			cheatButtonLayout.setVisibility(View.GONE);
			tv_cheatCheat.setVisibility(View.VISIBLE);
			// Text mode shows the localized label, a colon and the raw cheat string unchanged.
			tv_cheatCheat.setText(textCheat + ": " + this.Cheat_Cheat);
		}

	}
	
    /** Called when leaving the activity */
    @Override
    public void onPause() {
      // The banner is paused before the superclass call and resumed after it in onResume.
      if (adView != null) {
        adView.pause();
      }
      super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
      super.onResume();
      if (adView != null) {
        adView.resume();
      }
    }

	
	public static void displayInterstitial() {

		  // Uses whichever ad the latest onCreate built, and shows nothing if no ad has loaded, so
		  // a vote result never waits on it.
		  if (mInterstitialAd.isLoaded()) {
		   mInterstitialAd.show();
		  }
	}
	
	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
	    if (adView != null) {
	      adView.destroy();
	    }
	    // A vote still running posts its result after this screen is gone; its dialog goes with
	    // the screen's window.
	    if (loadingDialog != null && loadingDialog.isShowing()) {
	      loadingDialog.dismiss();
	    }
	    // Ends the analytics session started in onCreate.
	    tracker.stopSession();
	  }
	
	public static Context getAppContext() {
		return CheatDetail.context;
	}

	public static class VotingThread extends Thread {
		public void run() {
			// The id and rating go in through static setters before voteCheat. The call blocks
			// this background thread, not the UI, and the error code is read only after it
			// returns.
			XMLStandardClient sc = new XMLStandardClient();
			XMLStandardClient.setVotingCheatId(CheatDetail.Cheat_Id);
			XMLStandardClient.setVotingCheatRating(CheatDetail.votingRating);
			sc.voteCheat();
			votingErrorCode = sc.getErrorCode();
			handler.post(new VotingThreadRunnable());
		}
	}

	public void addListenerOnRatingBar() {

		rb_cheatRating = (RatingBar) findViewById(R.id.ratingBar1);
		rb_cheatRating.setRating(this.Cheat_Rating);
		rb_cheatRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float is truncated through its string form, e.g. 4.5 gives "4.5",
						// then "4", then 4.
						String rating_str = String.valueOf(rating);
						if (rating_str.indexOf(".") > -1) // Nachkommastelle
															// abschneiden
							rating_str = rating_str.substring(0,
									rating_str.indexOf("."));

						CheatDetail.votingRating = Integer
								.parseInt(rating_str);
						// Only a change the user makes starts a vote, not a rating that is set or
						// restored, e.g. after the screen turns.
						if (fromUser) {
							bewerteCheat(getCurrentFocus());
						}

					}

				});

	}
	public void bewerteCheat(View view) {
		// Kept in a static field so VotingThreadRunnable and onDestroy can dismiss it.
		loadingDialog = ProgressDialog.show(this,
				textLadeVotingCaption,
				textLadeVotingDesc);
		votingThread = new VotingThread();
		votingThread.start();
	}

	/**
	 * Looks a drawable up by resource name in this app's package and returns 0 if none matches. A
	 * null argument fails the assertion with an AssertionFailedError.
	 */
	public static int getDrawable(Context context, String name) {
		Assert.assertNotNull(context);
		Assert.assertNotNull(name);
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public void onClick(View v) {
		// Tracks the click first; the browser opens only for a positive cheat id, which goes into
		// both the cid and utm_source parameters.
		if(v == linkButton) {
			tracker.trackEvent("Clicks", "CheatLinkButton", "clicked", 1);
			tracker.setCustomVar(1, "Medium", "Mobile Android App");
			tracker.setCustomVar(2, "Cheat Link Button", "Button click");
			tracker.dispatch();
			if(Cheat_Id > 0) { // Klick auf Cheat-Button
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse("http://m.portal.example/?p=cheat_detail&cid=" + Cheat_Id + "&utm_source=" + "AndroidAppFree-Cheat-" + Cheat_Id + "&utm_medium=AndroidApp&utm_campaign=AndroidAppFreeCheatDetail"));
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
		// Returns true for the three items handled here; anything else gets the superclass result.
		boolean itemWasHandled = true;
		switch (item.getItemId()) {
		case R.id.menu_impressum:
			Intent intent2 = new Intent(this, Impressum.class);
			startActivity(intent2);

			break;
		case R.id.menu_datenschutz:
			Intent intent1 = new Intent(this, Datenschutz.class);
			startActivity(intent1);
			break;

		case android.R.id.home:
			// The toolbar's up arrow acts like the back button.
			this.onBackPressed();
			break;

		default:
			itemWasHandled = super.onOptionsItemSelected(item);
		}
		return itemWasHandled;
	}

	/**
	 * Each call builds a plain request and replaces any ad still pending on the current
	 * interstitial.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
}
