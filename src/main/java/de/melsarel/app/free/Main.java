/*
 * Start screen of the free app: a toolbar, a banner ad, four buttons and a once-a-day version
 * check, with Google Analytics page views and events. A tap records which button was pressed, then
 * either shows a loaded interstitial ad or navigates at once. When the ad closes, its listener
 * navigates using the same recorded name. The version check reads "version_file" and checks its
 * hash, and may open the file for writing before starting CheckVersionThread. The thread queries
 * XMLStandardClient, rewrites the file and posts CheckVersionRunnable to the main-thread handler.
 * The activity, thread and runnable share their state through the static fields.
 */
package de.melsarel.app.free;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.melsarel.app.cheats.CheatsList;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.GregorianCalendar;

public class Main extends AppCompatActivity implements View.OnClickListener {
	
	public String getLastClickedButton() {
		return lastClickedButton;
	}

	public void setLastClickedButton(String lastClickedButton) {
		this.lastClickedButton = lastClickedButton;
	}

	/**
	 * Name of the last tapped button. startActivityIntent reads it, whether called directly or
	 * from onAdClosed, to pick the target screen; the initial empty string matches no branch, so
	 * nothing is started.
	 */
	private String lastClickedButton = "";
	private InterstitialAd mInterstitialAd;

	private Button buttonCheatsTitel;
	private Button buttonCheatsPlattform;
	private Button buttonNews;
	private Button buttonLatestCheats;

	GoogleAnalyticsTracker tracker;
	
	private AdView mAdView;
	
	/**
	 * Set in each onCreate and handed out by getAppContext.
	 */
	private static Context context;

	
	// setting for Version Check
	static TextView tv_appVersionText = null;
	/**
	 * Written by CheckVersionThread and read by CheckVersionRunnable; only the value 1 changes the
	 * UI.
	 */
	static int versionCheckErrorCode = 0;
	static String versionCheckVerbText = "";
	static boolean versionCheckcloseApp = false;
	static String textAppWirdBeendet = "";
	static String errTextAppVersionVeraendert = "";
	static int color_white = 0;
	private Thread checkVersionThread;
	/**
	 * Static, so it keeps its value while the process lives; once true, later onCreate calls skip
	 * both the file read and the check.
	 */
	static boolean APP_VERSION_CHECKED = false;
	static String VERSION_CHECKED_DATE = "";
	static int versionNumber = 0;
	static String versionName = "";
	static String errTextAppVersionAnfrageNichtMoeglich = "";
	private static Handler handler;

	/**
	 * Opened in onCreate just before the thread is built, because CheckVersionThread copies this
	 * reference when it is constructed.
	 */
	static FileOutputStream fos = null;
	static String VERSION_FILENAME = "version_file";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		
		setContentView(R.layout.main);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setTitle(getResources().getString(R.string.app_name));
		setSupportActionBar(myToolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowTitleEnabled(true);

		// tracker Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		
		tracker.setCustomVar(1, "Medium", "Mobile Android App");
		// Page Views
		tracker.trackPageView("/Startseite");
		tracker.dispatch();
				
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.AddWelcome);
		final AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(this);
		
		mInterstitialAd.setAdUnitId(this.getString(R.string.full_ad_unit_id_start));

		// Defines a Interstitial callback listener.
		mInterstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		    	// Navigation waits until the ad is dismissed; a new ad is then loaded so that the
		    	// next tap can show one.
		    	startActivityIntent();
		    	requestNewInterstitial();
		    }
		});

		requestNewInterstitial();
		
		// reference TextView Element
		tv_appVersionText = (TextView) findViewById(R.id.appVersionText);
		// rufe String Ressource Werte ab
		errTextAppVersionVeraendert = getResources().getString(R.string.errTextAppVersionVeraendert);
		errTextAppVersionAnfrageNichtMoeglich = getResources().getString(R.string.errTextAppVersionAnfrageNichtMoeglich);
		
		handler = new Handler();
		
		// lese die Version Number und Version Name ein
		try {
			// If the lookup fails, versionNumber stays 0 and that value is sent to the version
			// server.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionNumber = pinfo.versionCode;
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if (!APP_VERSION_CHECKED) {
			try {
				StringBuffer strContent = new StringBuffer("");
				String FILENAME = "version_file";
				// On first start the file does not exist; openFileInput throws, and the empty
				// catch below leaves APP_VERSION_CHECKED false, so a check runs.
				FileInputStream fis = this.openFileInput(FILENAME);
				while (true) {
					int ch = fis.read();
					if (ch != -1) {
						strContent.append((char) ch);
					} else {
						break;
					}
				}
				fis.close();
				String strContent_str = ""+strContent;
				// Splits on CRLF because CheckVersionThread joins its lines that way.
				String[] strContent_arr = strContent_str.split("\r\n");
				
				String tmp_HASH = "";
				for (int i1=0;i1<strContent_arr.length;i1++) {
					if(strContent_arr[i1].indexOf("APP_VERSION_CHECKED")>-1) {
						// Takes the text after "APP_VERSION_CHECKED=" up to the end of the line;
						// "true" gives true, and any other text gives false.
						APP_VERSION_CHECKED = Boolean.parseBoolean(strContent_arr[i1].substring(strContent_arr[i1].indexOf("APP_VERSION_CHECKED")+"APP_VERSION_CHECKED=".length()+0,strContent_arr[i1].length()));
					}
					
					if(strContent_arr[i1].indexOf("HASH")>-1) {
						tmp_HASH = strContent_arr[i1].substring(strContent_arr[i1].indexOf("HASH")+"HASH=".length()+0,strContent_arr[i1].length());
					}
					
					if(strContent_arr[i1].indexOf("VERSION_CHECKED_DATE")>-1) {
						VERSION_CHECKED_DATE = strContent_arr[i1].substring(strContent_arr[i1].indexOf("VERSION_CHECKED_DATE")+"VERSION_CHECKED_DATE=".length()+0,strContent_arr[i1].length());
					}
				}
				
				// check if Daten manipuliert wurden
				if (APP_VERSION_CHECKED) {
					String tmp_HASH_check = "";
					// Builds the same input as CheckVersionThread: the flag name and value, the
					// saved date and a fixed suffix. The result is hashed with MD5, "_gta2" is
					// appended and it is hashed again. Both sides must stay identical, or every
					// stored file is reported as changed.
					tmp_HASH_check = tmp_HASH_check + "APP_VERSION_CHECKED"+APP_VERSION_CHECKED;
					tmp_HASH_check = tmp_HASH_check + ""+VERSION_CHECKED_DATE+"_Cheat-GTAApp_Version"; 
					
					String result = tmp_HASH_check;
					try {
						MessageDigest md = MessageDigest.getInstance("MD5");
					    md.update(tmp_HASH_check.getBytes());
					    BigInteger hash = new BigInteger(1, md.digest());
					    result = hash.toString(16);
					    // BigInteger.toString(16) drops leading zeros; this adds one zero only
					    // when the length is odd, e.g. 31 hex digits become 32.
					    if (result.length() % 2 != 0) 
					    {
					        result = "0"+result;          
					    }
					    tmp_HASH_check = result;
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
					tmp_HASH_check = tmp_HASH_check + "_gta2";
					try {
						MessageDigest md = MessageDigest.getInstance("MD5");
					    md.update(tmp_HASH_check.getBytes());
					    BigInteger hash = new BigInteger(1, md.digest());
					    result = hash.toString(16);
					    if (result.length() % 2 != 0) 
					    {
					        result = "0"+result;          
					    }
					    tmp_HASH_check = result;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// A mismatch only shows a toast; the flag and date read from the file stay in
					// force.
					if (!tmp_HASH_check.equals(tmp_HASH)) {
						Toast.makeText(this,
								errTextAppVersionVeraendert, Toast.LENGTH_LONG)
								.show();						
					}
				}
			} catch (Exception e) {
			}

			// The date is stored as unpadded year-month-day. Both calendars are set to
			// 00:00:01.000 today, then cal receives the saved year, month and day. The two times
			// are equal on the same day and differ once the saved day is earlier. A month of 3
			// becomes Calendar index 2.
			if (!VERSION_CHECKED_DATE.equals("") && APP_VERSION_CHECKED) {
				// reset APP_VERSION_CHECKED if the saved check date is
				// before today
				String[] VERSION_CHECKED_DATE_arr = VERSION_CHECKED_DATE
						.split("-");
				if (VERSION_CHECKED_DATE_arr.length == 3) {
					GregorianCalendar cal = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
					cal.set(GregorianCalendar.MINUTE, 0);
					cal.set(GregorianCalendar.SECOND, 1);
					cal.set(GregorianCalendar.MILLISECOND, 0);
					cal2.set(GregorianCalendar.HOUR_OF_DAY, 0);
					cal2.set(GregorianCalendar.MINUTE, 0);
					cal2.set(GregorianCalendar.SECOND, 1);
					cal2.set(GregorianCalendar.MILLISECOND, 0);
					cal.set(GregorianCalendar.YEAR,
							Integer.parseInt(VERSION_CHECKED_DATE_arr[0]));
					cal.set(GregorianCalendar.MONTH,
							Integer.parseInt(VERSION_CHECKED_DATE_arr[1]) - 1);
					cal.set(GregorianCalendar.DATE,
							Integer.parseInt(VERSION_CHECKED_DATE_arr[2]));
					long activity_milli = cal2.getTimeInMillis();
					long saved_milli = cal.getTimeInMillis();
					if (activity_milli > saved_milli) {
						APP_VERSION_CHECKED = false;
					}
				} else {
					// A date without exactly three parts counts as unchecked.
					APP_VERSION_CHECKED = false;
				}
			}

			if (!APP_VERSION_CHECKED) {
				// Only when a check runs: MODE_PRIVATE replaces the old content now, before the
				// thread runs. If the check then fails, the file stays empty and the next start
				// checks again. The thread writes and closes this stream.
				try {
					fos = this.openFileOutput(VERSION_FILENAME,
							Context.MODE_PRIVATE);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// Returns at once; the outcome reaches the UI later through the handler.
				checkVersion(getCurrentFocus());
			}
		}

		buttonCheatsPlattform = (Button) findViewById(R.id.buttonCheatsPlattform);
		buttonCheatsPlattform.setOnClickListener(this);

		buttonCheatsTitel = (Button) findViewById(R.id.buttonCheatsTitel);
		buttonCheatsTitel.setOnClickListener(this);
		
		buttonNews = (Button) findViewById(R.id.buttonNews);
		buttonNews.setOnClickListener(this);

		buttonLatestCheats = (Button) findViewById(R.id.buttonLatestCheats);
		buttonLatestCheats.setOnClickListener(this);
		
	}

	/**
	 * Each call starts a new thread, which takes whatever stream fos holds at that moment.
	 */
	public void checkVersion (View view) {
		
		checkVersionThread = new CheckVersionThread();
		checkVersionThread.start();
	}
	
	/**
	 * Static nested class, so it holds no reference to the activity. It keeps the version file's
	 * stream opened for it, talks otherwise only through static fields and posts UI work to the
	 * handler made in onCreate.
	 */
	public static class CheckVersionThread extends Thread {
		/**
		 * If openFileOutput failed, this is null. The write or close then throws, the catch prints
		 * the error, and the file is not written.
		 */
		private final FileOutputStream out = fos;

		@Override
		public void run() {
			XMLStandardClient sc = new XMLStandardClient();
			// Request settings go through static setters before the instance call. The results are
			// read back partly from the instance and partly from static getters.
			XMLStandardClient.setRequestetVersion(versionNumber);
			XMLStandardClient.setFreeAppVersion(true);
			sc.checkAppVersion();
			versionCheckErrorCode = sc.getErrorCode();
			versionCheckVerbText = XMLStandardClient.getVerbText();
			versionCheckcloseApp = sc.getCloseApp();
			// An empty server text is replaced by the generic resource message.
			if (versionCheckVerbText.equals("")) {
				versionCheckVerbText = errTextAppVersionAnfrageNichtMoeglich;
			}
			// Only error code 0 counts as a passed check and is written to the file.
			if (versionCheckErrorCode == 0) {
				APP_VERSION_CHECKED = true;
				String tmp_date = "";
				// hole das Datum
				GregorianCalendar cal1 = new GregorianCalendar();
				// The date is written without zero padding, and the month adds 1 because Calendar
				// months start at 0.
				tmp_date = tmp_date+""+cal1.get(GregorianCalendar.YEAR);
				tmp_date = tmp_date+"-"+(cal1.get(GregorianCalendar.MONTH)+1);
				tmp_date = tmp_date+"-"+cal1.get(GregorianCalendar.DAY_OF_MONTH);
				
				String tmp_HASH = "";
				tmp_HASH = tmp_HASH + "APP_VERSION_CHECKED"+APP_VERSION_CHECKED;
				tmp_HASH = tmp_HASH + ""+tmp_date+"_Cheat-GTAApp_Version";
				
				String result = tmp_HASH; 
				
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
				    md.update(tmp_HASH.getBytes());
				    BigInteger hash = new BigInteger(1, md.digest());
				    result = hash.toString(16);
				    if (result.length() % 2 != 0) 
				    {
				        result = "0"+result;          
				    }
				    tmp_HASH = result;
				} catch (Exception e2) {
					e2.printStackTrace();
				} 
				
				tmp_HASH = tmp_HASH + "_gta2";
				
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
				    md.update(tmp_HASH.getBytes());
				    BigInteger hash = new BigInteger(1, md.digest());
				    result = hash.toString(16);
				    if (result.length() % 2 != 0) 
				    {
				        result = "0"+result;          
				    }
				    tmp_HASH = result;
				} catch (Exception e2) {
					e2.printStackTrace();
				} 
				
				// Three CRLF-separated key=value lines, the format that onCreate parses.
				String string = "APP_VERSION_CHECKED="	+ APP_VERSION_CHECKED + "\r\n";
						string = string	+ "VERSION_CHECKED_DATE=" + tmp_date + "\r\n";
						string = string	+ "HASH=" + tmp_HASH;
						try {
                            out.write(string.getBytes());
                            out.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
			} else {
				// Refused or failed: the file stays empty, and the next start checks again.
				try {
					out.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Posted whatever the outcome. The handler was created on the main thread in onCreate,
			// so the runnable may touch tv_appVersionText.
			handler.post(new CheckVersionRunnable());
		}
	}
	
	
	/**
	 * Runs on the main thread. Only error code 1 colours the version text red and shows the
	 * server's text; other codes leave the view as it is.
	 */
	public static class CheckVersionRunnable implements Runnable {
		@Override
		public void run() {
			if (versionCheckErrorCode == 1) {
				tv_appVersionText
						.setBackgroundResource(R.color.custom_theme_color_red);
				tv_appVersionText.setText(versionCheckVerbText);
			}
		}
	}
	
	public static Context getAppContext() {
        return context;
    }
	
	@Override
	public void onClick(View v) {
		// Each button follows the same pattern: record its name, send a click event with custom
		// variables, then go through displayInterstitial.
		if (v == buttonLatestCheats) {
			this.setLastClickedButton("buttonLatestCheats");
			tracker.trackEvent("Clicks", // Category
					"StartseiteLatestCheatsButton", // Action
					"clicked", // Label
					1); // Value

			tracker.setCustomVar(1,
					"Medium", "Mobile Android App");
			tracker.setCustomVar(2,
					"Startseite LatestCheats Button", "Button click");
			tracker.dispatch();
			displayInterstitial ();
		} 
		if (v == buttonCheatsTitel) {
			this.setLastClickedButton("buttonCheatsTitel");
			tracker.trackEvent("Clicks", // Category
					"StartseiteCheatlistTitelButton", // Action
					"clicked", // Label
					1); // Value
			tracker.setCustomVar(1,
					"Medium", "Mobile Android App");
			tracker.setCustomVar(2,
					"Startseite Cheatlist Titel Button",
					"Button click");
			tracker.dispatch();
			displayInterstitial ();
		}
		if (v == buttonCheatsPlattform) {
			this.setLastClickedButton("buttonCheatsPlattform");
			tracker.trackEvent("Clicks", // Category
					"StartseiteCheatlistPlattformButton", // Action
					"clicked", // Label
					1); // Value
			tracker.setCustomVar(1,
					"Medium", "Mobile Android App");
			tracker.setCustomVar(2,
					"Startseite Cheatlist Plattform Button",
					"Button click");
			tracker.dispatch();
			displayInterstitial ();
		}
		if (v == buttonNews) {
			this.setLastClickedButton("buttonNews");
			tracker.trackEvent("Clicks", // Category
					"StartseiteNewsButton", // Action
					"clicked", // Label
					1); // Value

			tracker.setCustomVar(1,
					"Medium", "Mobile Android App");
			tracker.setCustomVar(2,
					"Startseite News Button", "Button click");
			tracker.dispatch();
			displayInterstitial ();
		}
	}
	
	/**
	 * With a loaded ad, navigation is left to onAdClosed; otherwise it happens immediately.
	 */
	public void displayInterstitial () {
		Log.d("Main", "############ displayInterstitial ########");
		if (mInterstitialAd.isLoaded()) {
			Log.d("Main", "############ isReady 1 ########");
			mInterstitialAd.show();
			Log.d("Main", "############ isReady 2 ########");
		} else {
			Log.d("Main", "############ is not Ready ########");
			startActivityIntent();
		}
	}
	
	/**
	 * Maps the recorded name to a target. The three cheat buttons open CheatsList with
	 * CHEATLIST_MODE 3, 2 or 1, and News opens NewsList without extras.
	 */
	public void startActivityIntent () {
		Intent intent = null;
		if (this.getLastClickedButton().equals("buttonLatestCheats")) {
			intent = new Intent(this, CheatsList.class);
			intent.putExtra("CHEATLIST_MODE", 3);
		} else if (this.getLastClickedButton().equals("buttonCheatsTitel")) {
			intent = new Intent(this, CheatsList.class);
			intent.putExtra("CHEATLIST_MODE", 2);
		} else if (this.getLastClickedButton().equals("buttonCheatsPlattform")) {
			intent = new Intent(this, CheatsList.class);
			intent.putExtra("CHEATLIST_MODE", 1);
		} else if (this.getLastClickedButton().equals("buttonNews")) {
			intent = new Intent(this, NewsList.class);
		}
		if (intent != null) startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		// Menu items open the privacy and imprint screens; anything else falls through to the
		// superclass.
		switch (item.getItemId()) {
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

	// Request InterstitialAd
	private void requestNewInterstitial() {
	    // Called at start-up and after each close, since an interstitial that has been shown must
	    // be loaded again before isLoaded reports true.
	    AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
    public void onPause() {
        if (mAdView != null) {
            // The banner is paused and resumed along with the activity.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

	@Override
    protected void onDestroy() {
    // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
		if (fos != null) {
			// The reference is only dropped; a running CheckVersionThread holds its own copy and
			// closes it.
			fos = null;
		}
		// Ends the analytics session started in onCreate.
		tracker.stopSession();
        super.onDestroy();
    }
	
}
