/*
 * Shows a three-level list browser of platforms, then games, then cheats. The level is chosen by
 * CHEATLIST_MODE together with HCID and CID, all kept in static fields that the activity, a
 * background thread and a main-thread runnable share. downloadListe opens a progress dialog and
 * starts DownloadListeThread, which fetches the current level through XMLStandardClient into one
 * of the static lists, sets error headers on failure, then posts DownloadRunnable to build the
 * matching adapter, update both headers and close the dialog. A platform click sets HCID and
 * reloads; a game click sets CID and reloads once an interstitial ad closes, or at once if none is
 * loaded; a cheat click opens CheatDetail with that cheat's fields.
 */
package de.melsarel.app.cheats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.melsarel.app.free.Datenschutz;
import de.melsarel.app.free.Impressum;
import de.melsarel.app.free.R;
import de.melsarel.app.free.XMLStandardClient;

import java.util.ArrayList;

public class CheatsList extends AppCompatActivity implements View.OnClickListener {
	
	static final String TAG = "CheatsList";

	private String lastClickedButton = "";
	public String getLastClickedButton() { return lastClickedButton; }
	public void setLastClickedButton(String lastClickedButton) { this.lastClickedButton = lastClickedButton; }

	/**
	 * Read only by startActivityIntent, which starts it just when it is not null.
	 */
	static Intent static_intent = null;

	/**
	 * Static, so it keeps its value between activity instances; onCreate overwrites it only when
	 * the launching intent carries extras. Mode 1 starts at the platform list, and mode 3 loads a
	 * cheats list even while CID is 0.
	 */
	static int CHEATLIST_MODE = 0;
	
	/**
	 * Selected platform id; below 1 means no platform is chosen, which in mode 1 selects the
	 * platform list.
	 */
	static int HCID = 0;
	static String HCName = "";
	static String HCLink = "";
	static String HCDescription = "";
	
	/**
	 * Selected game id; above 0 switches both loading and clicks from games to cheats.
	 */
	static int CID = 0;
	static String CName = "";
	static String CLink = "";
	static String CDescription = "";
	
	static String CheatSpielBildName = "";
	
	/**
	 * Copied from resources in onCreate so the static thread and runnable, which hold no activity
	 * reference, can use them.
	 */
	static String textLadeCheatsCaption = "";
	static String textLadeCheatsDesc = "";
	static String textNews = "";
	static String errTextFehler = "";
	static String errTextInhaltNichtGeladen = "";
	
	static ListAdapter adapter;
	
	static ListView lv_CheatsListe = null;
	static TextView tv_ListeCaption = null;
	static TextView tv_ListeDesc1 = null;

	/**
	 * Pending header texts, written by the click handler or, on error, by the thread, and applied
	 * to the two TextViews only in DownloadRunnable.
	 */
	static String tv_CaptionTextausgabe = "";
	static String tv_Desc1Textausgabe = "";
	private static ProgressDialog loadingDialog = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there.
	 */
	private static Handler handler;
	private Thread downloadListeThread;
	
	/**
	 * Only the list for the current level is replaced by a download; the others keep their earlier
	 * contents, and the click handler indexes whichever one matches the level.
	 */
	static ArrayList<Plattform> ar_CheatsListePlattform = null;
	static ArrayList<Spiel> ar_CheatsListeSpiel = null;
	static ArrayList<Cheat> ar_CheatsListeCheats = null;

    // Google Admob
	private InterstitialAd mInterstitialAd;
	private AdView adView;
	
	GoogleAnalyticsTracker tracker;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The application context, not the activity, is what the static classes, the adapters and
		// the CheatDetail intent receive through getAppContext.
		context = getApplicationContext();

		setContentView(R.layout.cheat_liste);

		// Finding the Toolbar and setting it as the Action bar for the activity
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setTitle(getResources().getString(R.string.app_name));
		setSupportActionBar(myToolbar);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);

		// The ids are static and outlive earlier instances, so both are reset before the extras
		// are read; without extras the list starts at the top level of whatever mode is still set.
		HCID = 0;
		CID = 0;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			CHEATLIST_MODE = extras.getInt("CHEATLIST_MODE");
			
			// Checking for the key leaves the reset 0 in place when the extra is absent.
			if (extras.get("HCID") != null) {
				HCID = extras.getInt("HCID");
			}
			if (extras.get("HCName") != null) {
				HCName = extras.getString("HCName");
			}
			if (extras.get("HCLink") != null) {
				HCLink = extras.getString("HCLink");
			}
			if (extras.get("HCDescription") != null) {
				HCDescription = extras.getString("HCDescription");
			}
			
			if (extras.get("CID") != null) {
				CID = extras.getInt("CID");
			}
			if (extras.get("CName") != null) {
				CName = extras.getString("CName");
			}
			if (extras.get("CLink") != null) {
				CLink = extras.getString("CLink");
			}
			if (extras.get("CDescription") != null) {
				CDescription = extras.getString("CDescription");
			}

			Log.d(TAG,"onCreate extras "+
					"HCID "+HCID+" "+
					"CID "+CID);
		}
		
		tracker = GoogleAnalyticsTracker.getInstance();
        
        tracker.startNewSession("UA-XXXXXXXX-X", this);
        tracker.setCustomVar(1,
                "Medium",
                "Mobile Android App");
        tracker.trackPageView("/CheatsListe");
        tracker.dispatch();
        
        // AddView erstellen
        adView = (AdView) findViewById(R.id.AddCheatslist);
        
        // AddRequest
        AdRequest adRequest = new AdRequest.Builder().build();
        
        // AdView mit AddRequest ausstatten
       	adView.loadAd(adRequest);
        
  	    // The interstitial is requested here and again each time one is closed.
  	    mInterstitialAd = new InterstitialAd(this);
  	    mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id_list));
  	    // Nach dem Schliessen der Interstitial-Anzeige die Liste laden
  	    mInterstitialAd.setAdListener(new AdListener() {
  	       @Override
  	       public void onAdClosed() {
  	    	  // The CID set by the game click is already in place, so this reload fetches that
  	    	  // game's cheats.
  	    	  downloadListe();
  	    	  requestNewInterstitial();
  	      }
  	   });

        requestNewInterstitial();

		textLadeCheatsCaption = getResources().getString(R.string.textLadeCheatsCaption);
		textLadeCheatsDesc = getResources().getString(R.string.textLadeCheatsDesc);
		textNews = getResources().getString(R.string.textNews);
		errTextFehler = getResources().getString(R.string.errTextFehler);
		errTextInhaltNichtGeladen = getResources().getString(R.string.errTextInhaltNichtGeladen);
		
		tv_CaptionTextausgabe = getResources().getString(R.string.hello_cheatListe);
		tv_Desc1Textausgabe = getResources().getString(R.string.hello_cheatListe_desc);
		
		tv_ListeCaption = (TextView) findViewById(R.id.helloAppTV1);
		tv_ListeDesc1 = (TextView) findViewById(R.id.helloAppTV2);
		
		// Mode 3 lists the latest cheats, so its header replaces the default list header.
		if (CHEATLIST_MODE == 3) {
			tv_CaptionTextausgabe = getResources().getString(R.string.textLatestCheatsTitle);
			tv_Desc1Textausgabe = getResources().getString(R.string.textLatestCheatsDesc);
		}
		
		handler = new Handler();
		
		// The DownloadRunnable is posted to the main thread, which is still busy in onCreate, so
		// it can only run after lv_CheatsListe is assigned below.
		downloadListe();
		
		// Initialisieren der ListView
		lv_CheatsListe = (ListView) findViewById(R.id.list);
		
		lv_CheatsListe.setTextFilterEnabled(true);
		
		// Wenn ein Eintrag der ListView angeklickt wird
		lv_CheatsListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    
			  Log.d(TAG,"onItemClick position "+position+" "+
					  "CHEATLIST_MODE "+CHEATLIST_MODE+" "+
					  "HCID "+HCID+" "+
					  "CID "+CID);
			  
			  // The position indexes the list loaded under the same condition in
			  // DownloadListeThread, here the platform list.
			  if (CHEATLIST_MODE==1 && HCID < 1) {
				  tracker.trackEvent("Clicks",  // Category
		                    "CheatsListePlattformButton",  // Action
		                    "clicked",  // Label
		                    1);           // Value
				  tracker.setCustomVar(1,
		                    "Medium",
		                    "Mobile Android App");
				  tracker.setCustomVar(2,
		                    "CheatsListe "+ar_CheatsListePlattform.get(position).getName()+" Button",
		                    "Button click");
		            tracker.dispatch();     
				  int tmp_HCID = ar_CheatsListePlattform.get(position).getId();
				  tv_CaptionTextausgabe = ar_CheatsListePlattform.get(position).getName();
				  tv_Desc1Textausgabe = ar_CheatsListePlattform.get(position).getDescription();
				  
				  Log.d(TAG,"onItemClick CHEATLIST_MODE "+CHEATLIST_MODE+" "+
						  "tmp_HCID "+tmp_HCID);
				  
				  // Example: clicking a platform with id 5 gives HCID 5 and CID 0, so the next
				  // download takes the thread's second branch with CID below 1 and loads the games
				  // of platform 5.
				  HCID = tmp_HCID;
				  CID = 0;
				  
				  downloadListe();
			  }
		    else if (CHEATLIST_MODE==2 || CHEATLIST_MODE==3 || HCID>0) {
		    	// Mode 3 shows cheats even while CID is 0, so its clicks open details too.
		    	if ( (CID > 0) || (CHEATLIST_MODE == 3) ) {
		    		tracker.trackEvent("Clicks",  // Category
			                    "CheatsListeCheatButton",  // Action
			                    "clicked",  // Label
			                    1);           // Value
		    		 tracker.setCustomVar(1,
						                    "Medium",
						                    "Mobile Android App");
				     tracker.setCustomVar(2,
				                    "CheatsListe "+ar_CheatsListeCheats.get(position).getName()+" Button",
				                    "Button click");
				    tracker.dispatch();
					// Every field of the cheat travels in the extras, so CheatDetail can show it
					// without another download.
					Intent intent = new Intent(CheatsList.getAppContext(), CheatDetail.class);
					intent.putExtra("CHEATLIST_MODE", CHEATLIST_MODE);
					intent.putExtra("CheatID",ar_CheatsListeCheats.get(position).getId());
					intent.putExtra("CheatName",ar_CheatsListeCheats.get(position).getName());
					intent.putExtra("CheatLink",ar_CheatsListeCheats.get(position).getLink());
					intent.putExtra("CheatDescription",ar_CheatsListeCheats.get(position).getDescription());
					intent.putExtra("CheatCheat",ar_CheatsListeCheats.get(position).getCheat());
					intent.putExtra("CheatBild",ar_CheatsListeCheats.get(position).getBildName());
					intent.putExtra("CheatRating",ar_CheatsListeCheats.get(position).getRating());
					intent.putExtra("CheatButtonType",ar_CheatsListeCheats.get(position).getButtonType());
					CheatsList.this.startActivity(intent);
				}
		    	else {
		    		tracker.trackEvent("Clicks",  // Category
		                    "CheatsListeSpielButton",  // Action
		                    "clicked",  // Label
		                    1);           // Value
		    		tracker.setCustomVar(1,
				                    "Medium",
				                    "Mobile Android App");
					tracker.setCustomVar(2,
			                    "CheatsListe "+ar_CheatsListeSpiel.get(position).getName()+" Button",
			                    "Button click");
					tracker.dispatch();   
					// Setting CID before the reload makes the next download fetch cheats; the
					// reload itself waits for the ad to close.
					CID = ar_CheatsListeSpiel.get(position).getId();
					tv_CaptionTextausgabe = ar_CheatsListeSpiel.get(position).getName();
					tv_Desc1Textausgabe = ar_CheatsListeSpiel.get(position).getDescription();
					
					Log.d(TAG,"onItemClick CHEATLIST_MODE "+CHEATLIST_MODE+" "+
							  "HCID "+HCID+" "+
							  "CID "+CID);
					
					displayInterstitial(v);
				}
		    }
		  }
		  
		});
	}

	
	public void displayInterstitial(View v) {
	    // Without a loaded ad the list loads at once, so navigation does not wait for one.
	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	    else {
	      downloadListe();
	    }
	}

	
	/**
	 * Starts static_intent only when it is not null.
	 */
	public void startActivityIntent() {
		if (static_intent != null) {
			startActivity(static_intent);
		}
	}
	
	public void onClick(View v) {
	}
	
	/**
	 * Each call shows a new dialog that the DownloadRunnable posted at the end of a download
	 * dismisses; a dialog still shown by an earlier call is dismissed first.
	 */
	public void downloadListe() {
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = ProgressDialog.show(CheatsList.this, // context
				textLadeCheatsCaption, // title
				textLadeCheatsDesc); // message
		
		// Replacing the reference does not stop a thread from an earlier call; each thread still
		// posts its own DownloadRunnable.
		downloadListeThread = new DownloadListeThread();
		
		downloadListeThread.start();
	}
	
	public static class DownloadListeThread extends Thread {
		
	  @Override
	  public void run() {
	   
		// Runs off the main thread and writes only static fields; every view change is left to
		// DownloadRunnable.
		if (CHEATLIST_MODE==1 && HCID < 1) {
			// A fresh empty list comes first, so on failure the adapter shows nothing while the
			// headers show the error text.
			ar_CheatsListePlattform = new ArrayList<Plattform>();
			
			XMLStandardClient sc = new XMLStandardClient();
			XMLStandardClient.setAppContext(CheatsList.getAppContext());
			sc.loadPlattformListe();
			
		    if (sc.getErrorCode() == 0) {
		    	ar_CheatsListePlattform = sc.getPlattformList();
		    }
		    else {
		    	tv_CaptionTextausgabe = errTextFehler;
		    	tv_Desc1Textausgabe = errTextInhaltNichtGeladen;
		    }
		} 
	    if (CHEATLIST_MODE==2 || CHEATLIST_MODE==3 || HCID>0) {
	    	if (CID < 1) {
	    		ar_CheatsListeSpiel = new ArrayList<Spiel>();
	    	} 
	    	else {
	    		ar_CheatsListeCheats = new ArrayList<Cheat>();
	    	}
			XMLStandardClient sc = new XMLStandardClient();
			XMLStandardClient.setAppContext(CheatsList.getAppContext());
			XMLStandardClient.setHCID(HCID);
			XMLStandardClient.setCID(CID);
			
			// Example: mode 3 with CID 0 loads cheats, while mode 1 or 2 with CID 0 loads the
			// games of HCID.
			if (CID < 1 && CHEATLIST_MODE!=3) {
				sc.loadSpielListe();
			}
			else {
				sc.loadCheatsListe();
			}
			
		    if (sc.getErrorCode() == 0) {
		    	ar_CheatsListeSpiel = sc.getSpielList();
		    	if (CID < 1 && CHEATLIST_MODE!=3) {
			    	ar_CheatsListeSpiel = sc.getSpielList();
		    	}
		    	else {
		    		ar_CheatsListeCheats = sc.getCheatsList();
		    	}
		    }
		    else {
		    	tv_CaptionTextausgabe = errTextFehler;
		    	tv_Desc1Textausgabe = errTextInhaltNichtGeladen;
		    }
		}
	   
	    // Views may only be changed on the main thread, hence the post through the handler.
	    handler.post(new DownloadRunnable());
	  }
	}
	
	public static class DownloadRunnable implements Runnable {

	  public void run() {
		  
		  // These conditions mirror those in DownloadListeThread, so the adapter matches the list
		  // just loaded.
		  if (CHEATLIST_MODE==1 && HCID < 1) {
			  if (ar_CheatsListePlattform != null) {
				  adapter = new CheatsListAdapterPlattform(CheatsList.getAppContext(),R.layout.cheat_liste_row, ar_CheatsListePlattform);
				  lv_CheatsListe.setAdapter(adapter);
			  }
		  }
		  if (CHEATLIST_MODE==2 || CHEATLIST_MODE==3 || HCID>0) {
			  if (CID < 1) {
				  if (ar_CheatsListeSpiel != null) {
					  adapter = new CheatsListAdapterSpiel(CheatsList.getAppContext(),R.layout.cheat_liste_row, ar_CheatsListeSpiel);
					  lv_CheatsListe.setAdapter(adapter);  
				  }
			  }
			  
			  // In mode 3 with CID 0 both this block and the game block run; a non-null cheats
			  // list is set last, so it is the one left on the ListView.
			  if (CID > 0 || CHEATLIST_MODE == 3) {
				  if (ar_CheatsListeCheats != null) {
					  adapter = new CheatsListAdapterCheats(CheatsList.getAppContext(),R.layout.cheat_liste_row2, ar_CheatsListeCheats);
					  lv_CheatsListe.setAdapter(adapter);  
				  }
			  }
		  }
		  
		  tv_ListeCaption.setText(tv_CaptionTextausgabe);
		  tv_ListeDesc1.setText(tv_Desc1Textausgabe);
		  
		  // Closes the dialog opened in downloadListe, unless onDestroy has already cleared it.
		  if (loadingDialog != null) {
			  loadingDialog.dismiss();
		  }
	  }
	}
	
	/**
	 * Lets the static nested classes reach the context stored in onCreate; it is null until the
	 * first onCreate runs.
	 */
	public static Context getAppContext() {
        return CheatsList.context;
    }
	
	private static Context context;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only mode 1 steps back a level, and only on the first back event. Example: HCID 5
			// with CID 0 resets HCID to 0, while CID 12 resets only CID.
			if (CHEATLIST_MODE == 1 && HCID > 0 && CID < 1) {
				this.HCID = 0;
			}
			if (CHEATLIST_MODE == 1 && CID > 0) {
				this.CID = 0;
			}
		}

		// The event still goes on to the default back handling.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			// This calls onBackPressed directly, which does not pass through onKeyDown, so HCID
			// and CID are not reset on this path.
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_datenschutz: {
				// Datenschutz auswählen
				Intent intent = new Intent(this, Datenschutz.class);
				startActivity(intent);
				break;
			}
			case R.id.menu_impressum: {
				// Impressum auswählen
				Intent intent = new Intent(this, Impressum.class);
				startActivity(intent);
				break;
			}
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Showing an interstitial uses it up, so a new one is loaded at creation and after each close.
	 */
	private void requestNewInterstitial() {
	    // AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();

        // Interstitial mit AdRequest laden
        mInterstitialAd.loadAd(adRequest);
	}
	
	@Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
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
    	// Destroy ProgressDialog
    	if (loadingDialog!=null && loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
    		loadingDialog=null;
    	}
    	if (adView != null) {
            adView.destroy();
        }
    	// Ends the tracker session started in onCreate.
    	tracker.stopSession();
    }
}
