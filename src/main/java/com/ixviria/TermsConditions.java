/*
 * Shows the terms and conditions page: a WebView loads a bundled HTML asset under a custom action
 * bar inflated from help_actionbar, whose title and back area each get their own click listener.
 */
package com.ixviria;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.platform.utils.Common;

public class TermsConditions extends ActionBarActivity{

	ActionBar actionBar;
	private View actionBarView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The view is inflated with no parent and installed as the custom view; it only appears
        // once custom display is enabled below.
        actionBarView = mInflater.inflate(R.layout.help_actionbar, null);

        TextView title=(TextView)actionBarView.findViewById(R.id.title);
        title.setText("Terms & Conditions");
        title.setOnClickListener(new TermsCloseClickListener(this)); 
        LinearLayout backimage=(LinearLayout) actionBarView.findViewById(R.id.help_back);
        backimage.setOnClickListener(new TermsBackClickListener(this));
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        
        WebView webView = (WebView)findViewById(R.id.webview);

		webView.setHorizontalScrollBarEnabled(false);
        // The null check comes first; only "hi", in any case, selects the Hindi page, and every
        // other value, or null, loads Terms.html.
        if(Common.selectedLanguage!=null&&Common.selectedLanguage.equalsIgnoreCase("hi")){
        	webView.loadUrl("file:///android_asset/TermsHindi.html");
        }else{
        	webView.loadUrl("file:///android_asset/Terms.html");
        }
	}
}
