/*
 * Displays the imprint page in the same way as the privacy screen, reusing its layout and WebView
 * id. It starts an analytics session, records the "/Impressum" page view and dispatches it, then
 * loads the page. The session ends in onDestroy, and clicks do nothing.
 */
package de.melsarel.app.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Impressum extends Activity implements View.OnClickListener{
	
	GoogleAnalyticsTracker tracker; 
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datenschutz);
        
        tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.setCustomVar(1,"Medium", "Mobile Android App");
		
		tracker.trackPageView("/Impressum");
		// Sends the queued page view immediately.
		tracker.dispatch();
		
		
		WebView ImpressumWebView = (WebView) findViewById(R.id.DatenschutzWebView);
		ImpressumWebView.loadUrl("http://www.appsite.example/templates/imprint.jsp");
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the session started in onCreate, which assigns the tracker.
		tracker.stopSession();
	}
    
    public void onClick(View v) {
		
	}
}
