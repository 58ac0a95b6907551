package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quavivex.germanflash.R;

/**
 * This Activity just shows an HTML page with instructions on how to use the app.
 *
 */
public class SimpleWebViewActivity extends Activity 
{
	   @Override
	    public void onCreate(Bundle icicle)
	    {
	        super.onCreate(icicle);
			setContentView(R.layout.layout_simple_webview);			 
			
	        // Shows the instructions page that is bundled in the app's assets folder.
	        WebView view = (WebView)findViewById(R.id.layout_simple_webview);        
	        String url = "file:///android_asset/instructions.html";
	        view.loadUrl(url);
	    }
}
