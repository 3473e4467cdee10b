/*
 * Displays the privacy page. onCreate sets the layout, starts an analytics session, tags the
 * medium, records the "/Datenschutz" page view and sends it right away, then loads the page into
 * the WebView. onDestroy ends the session, and clicks are ignored.
 */
package de.melsarel.app.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Datenschutz extends Activity implements View.OnClickListener{
	
	GoogleAnalyticsTracker tracker; 
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datenschutz);
        
        tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X",this);
		tracker.setCustomVar(1,"Medium", "Mobile Android App");
		
		tracker.trackPageView("/Datenschutz");
		// Sends the queued page view at once instead of waiting for a later dispatch.
		tracker.dispatch();
		
		
		WebView datenschutzWebView = (WebView) findViewById(R.id.DatenschutzWebView);
		datenschutzWebView.loadUrl("http://www.appsite.example/templates/datenschutz.jsp");
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the session opened in onCreate, the only place the tracker is assigned.
		tracker.stopSession();
	}
    
    public void onClick(View v) {
		
	}
}
