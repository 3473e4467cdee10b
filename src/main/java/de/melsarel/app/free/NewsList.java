/*
 * Shows a list of news items that is loaded in the background. onCreate fills static fields with
 * texts and views, opens a progress dialog and starts DownloadNewsListeThread. That thread reads
 * the stored ids of read news, has XMLStandardClient load the list, and then stores either the
 * news with an unread count or the error texts. It posts DownloadNewsRunnable to the handler,
 * which fills the ListView through NewsListAdapter, sets the three text views and dismisses the
 * dialog on the UI thread. Because thread and runnable are static nested classes, all data passes
 * between them through the static fields.
 */
package de.melsarel.app.free;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.melsarel.news.News;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 *	Diese Klasse stellt die NewsListe dar
 *
 */
public class NewsList extends AppCompatActivity implements OnClickListener{

	/**
	 * Worker started by downloadNewsListe; a new one is created on each call.
	 */
	private Thread downloadNewsListeThread;
	/**
	 * Row positions of the ListView index this list directly, because the adapter is built on this
	 * same list object.
	 */
	static ArrayList<News> ar_newsList;
    /**
     * Rebuilt in DownloadNewsRunnable with one "date: name" string per news item, e.g. "01.02.:
     * Title".
     */
    static ArrayList valueList;
    static ListAdapter adapter;

    /**
     * Created on the UI thread in onCreate, so runnables the download thread posts here run on the
     * UI thread.
     */
    private static Handler handler;
    
    /**
     * Texts for the three header views. onCreate loads them from resources, the worker may replace
     * or prefix them, and DownloadNewsRunnable writes them into the views.
     */
    static String tv_newsCaptionTextausgabe;
    static String tv_newsDesc1Textausgabe;
    static String tv_textNewsListeNewsReadedTextausgabe;

    static TextView tv_newsListeCaption;
    static TextView tv_newsListeDesc1;
    static TextView tv_textNewsListeNewsReaded;  

	static String textLadeNewsCaption = "";
    static String textLadeNewsDesc = "";
    static String textNews = "";
    static String errTextFehler = "";
    static String errTextInhaltNichtGeladen = "";
    
    static ListView lv_newsListe;
    
    // dialog instance
    private static ProgressDialog loadingDialog;
    
    /**
     * Copied from the client after loading; 0 is treated as success, any other value selects the
     * error texts.
     */
    static int newsDownloadErrorCode = 0;
    
	private AdView adView;
	static String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	static Context context;

    // Tracking
    GoogleAnalyticsTracker tracker;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically so the static worker can locate the files directory and the runnable
        // can build the adapter through getAppContext.
        context = getApplicationContext();
        setContentView(R.layout.news_liste);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        
        /**
         * Tracking
         */
        tracker = GoogleAnalyticsTracker.getInstance(); 
        tracker.startNewSession("UA-00000000-0", this);
        tracker.setCustomVar(1, "Medium", "Mobile Android App");
        tracker.trackPageView("/NewsListe");
        tracker.dispatch();        
        
        // Werbung
		adView = (AdView) findViewById(R.id.AddNewslist);
	    AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
        
        // Laden der Texte aus der Resource.
        textLadeNewsCaption = getResources().getString(R.string.textLadeNewsCaption);
        // These texts must be loaded before downloadNewsListe runs, since the dialog shows the two
        // loading texts and the worker copies the error texts.
        textLadeNewsDesc = getResources().getString(R.string.textLadeNewsDesc);
        textNews = getResources().getString(R.string.textNews);
        errTextFehler = getResources().getString(R.string.errTextFehler);
        errTextInhaltNichtGeladen = getResources().getString(R.string.errTextInhaltNichtGeladen);
    	tv_newsCaptionTextausgabe = getResources().getString(R.string.textNewsListeCaption);
    	tv_newsDesc1Textausgabe = getResources().getString(R.string.textNewsListeDesc1);
    	tv_textNewsListeNewsReadedTextausgabe = getResources().getString(R.string.textNewsListeNewsReaded);
        tv_newsListeCaption = (TextView)findViewById(R.id.newsListeCaption);
        tv_newsListeDesc1 = (TextView)findViewById(R.id.newsListeDesc1);
        // The handler below must exist before the download starts, because the worker posts to it
        // when it finishes.
        tv_textNewsListeNewsReaded = (TextView)findViewById(R.id.newsListeNewsReaded);
        // Message-Handler fuer den UI-Thread erzeugen
        handler = new Handler();        
        // Download Startschuss
        downloadNewsListe(getCurrentFocus());
        
        // The list view may be looked up after the thread has started: the posted runnable runs on
        // the main looper only after onCreate has returned, so lv_newsListe is set by then.
        lv_newsListe = (ListView)findViewById(R.id.list);
        lv_newsListe.setOnItemClickListener(new OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            	/**
                 * Tracking
                 */
            	tracker.trackEvent("Clicks", "NewsListeNewsButton", "clicked", 1);
            	tracker.setCustomVar(1, "Medium", "Mobile Android App");
                tracker.setCustomVar(2, "NewsListe News Button", "Button click");
            	tracker.dispatch();        
            	
					// Each extra is read from ar_newsList at the clicked position, so NewsDetail
					// receives the fields of exactly the tapped row.
					Intent niNewsDetail = new Intent(NewsList.getAppContext(), NewsDetail.class);
					niNewsDetail.putExtra("NEWS_Id",ar_newsList.get(position).getId());
					niNewsDetail.putExtra("NEWS_Name",ar_newsList.get(position).getName());
					niNewsDetail.putExtra("NEWS_Link",ar_newsList.get(position).getLink());
					niNewsDetail.putExtra("NEWS_Description",ar_newsList.get(position).getDescription());
					niNewsDetail.putExtra("NEWS_Datum",ar_newsList.get(position).getDatum());
					startActivity(niNewsDetail);
            }
          });
        
    }

    /**
     * Returns the context saved in onCreate; it stays null until onCreate has run once.
     */
    public static Context getAppContext() {
        return NewsList.context;
    }    
    
	
	
    /**
     * Wird von onCreate() aufgerufen
     * Download der Daten ueber Netzwerk starten
     */    
    public void downloadNewsListe(View v) {
    	// dialog
    	loadingDialog = ProgressDialog.show(NewsList.this, textLadeNewsCaption, textLadeNewsDesc);
    	// und los gehts :)
        downloadNewsListeThread = new DownloadNewsListeThread();
        // From here on the loading runs off the UI thread; the dialog stays open until
        // DownloadNewsRunnable dismisses it.
        downloadNewsListeThread.start();
    } 
    
    /**
     * Haupt Threads und UI Runnable
     */
    public static class DownloadNewsListeThread extends Thread	{
        @Override
        public void run() {
        	// Reset before loading. On an error this empty list remains, so the runnable still
        	// installs an adapter with zero rows.
        	ar_newsList = new ArrayList<News>();
	        XMLStandardClient sc = new XMLStandardClient();
	        // Hand the ids of the news read so far (news_read_file, written by NewsDetail) on
	        // before the list loads, so that read news are marked.
	        File readFile = new File(context.getFilesDir(), NewsDetail.NEWS_READ_FILENAME);
	        // If the file does not exist its length is 0, giving an empty buffer; the
	        // FileInputStream then throws, and the catch below leaves it empty.
	        byte[] readedNewsIds = new byte[(int) readFile.length()];
	        try (DataInputStream dis = new DataInputStream(new FileInputStream(readFile))) {
	        	dis.readFully(readedNewsIds);
	        } catch (IOException e) {
	        	// no news read yet
	        }
	        // The bytes are decoded with the platform default charset before being handed to the
	        // client.
	        sc.setReadedNewsIds(new String(readedNewsIds));
	        // die getter informieren
    		sc.loadNewsListe();
            // Fehlercode
    		newsDownloadErrorCode = sc.getErrorCode();
			// On success the unread count is prepended to the resource text, e.g. 3 and "neue
			// News" give "3 neue News".
			if (newsDownloadErrorCode == 0) {
	    		// News in ,,unsere" ArrayList speichern
	        	ar_newsList = sc.getNewsList();
				// Ausgabe anpassen
				tv_textNewsListeNewsReadedTextausgabe = (sc.getUnreadedNewsCnt() + " " + tv_textNewsListeNewsReadedTextausgabe);
			} else {
				// On failure the caption and description show the error texts instead of the
				// normal ones.
				tv_newsCaptionTextausgabe = errTextFehler;
				tv_newsDesc1Textausgabe = errTextInhaltNichtGeladen;
			}
	        // Posted in both the success and the error case, so the dialog is always dismissed and
	        // the texts are always set.
	        handler.post(new DownloadNewsRunnable());
        }
    }
    
    public void onClick(View v) {
    }

    /**
     * Runable Klasse
     */
    public static class DownloadNewsRunnable implements Runnable {
		@Override
		public void run() {
			// Nur wenn eine Liste vorhanden ist
    		if (ar_newsList != null) {
                // Texte "Datum: Name" fuer jede News
                valueList = new ArrayList();
                // Builds the display strings in the same order as ar_newsList.
                for (int i = 0; i < ar_newsList.size(); i++) {
                	valueList.add(ar_newsList.get(i).getDatum() + ": " + ar_newsList.get(i).getName());
        		}
                // The adapter wraps ar_newsList itself, and its getView picks a grey or a normal
                // row layout for each item.
                adapter = new NewsListAdapter(NewsList.getAppContext(), R.layout.row_ohne_bild, ar_newsList);
        		lv_newsListe.setAdapter(adapter);
			}
			// Texte setzen
    		tv_newsListeCaption.setText(tv_newsCaptionTextausgabe);
    		tv_newsListeDesc1.setText(tv_newsDesc1Textausgabe);
    		tv_textNewsListeNewsReaded.setText(tv_textNewsListeNewsReadedTextausgabe);
	        // Dialog loslassen
	        if (loadingDialog != null) {
	            // Only dismissed when a dialog was created; onDestroy may already have cleared it.
	            loadingDialog.dismiss();
	        }
		}
    }  
    
	/** 
	 * Erstellt das Optionsmenue 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);

        // Returning true makes the inflated menu visible.
        return true;
	}
	
	/**
	 * Behandelt das Klicken auf einen Button des Optionsmenues
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like the back key; the two menu entries open their activities; any
        // other id goes to the superclass.
        switch(item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.menu_datenschutz:
			Intent niDatenschutz = new Intent(this, Datenschutz.class);
			startActivity(niDatenschutz);
            return true;
		case R.id.menu_impressum:
	        Intent niImpressum = new Intent(this, Impressum.class);
	        startActivity(niImpressum);
            return true;
			default:
				return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Verhalten der Activity in den verschiedenen Zustaenden
     * 
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    public void onPause() {
    	// AdMob
		if (adView != null) {
		    // Pausing the ad view together with the activity stops it from working while the
		    // activity is not visible.
		    adView.pause();
		}
		super.onPause();
    }
    @Override
    public void onResume() {
	    super.onResume();
	    // AdMob
	    if (adView != null) {
	      // Resumed only after super.onResume, the reverse of the order used in onPause.
	      adView.resume();
	    }
    }
    
    /**
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			// The dialog is dismissed and the field cleared only while it is still showing; a
			// dialog that is already dismissed keeps its reference.
			if (loadingDialog.isShowing()) {
		        loadingDialog.dismiss();
		        loadingDialog = null;
			}
		}
	    // AdMob
		if (adView != null) {
		    // Releases the ad view's resources along with the activity.
		    adView.destroy();
		}
	    // Tracking
	    tracker.stopSession();
	}
       
}
