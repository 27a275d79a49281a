/*
 * Shows the app's help screen as an activity. It swaps the action bar title for an inflated custom
 * view, then reveals some of the help sections, chosen by the integer "Tabtype" extra of the
 * launching intent. Each section is a title view plus a body view whose text is parsed with
 * Html.fromHtml from one of the HTML string constants. Bodies containing img tags also get a
 * HelpImageGetter, which receives each tag's src value. onCreate does all setup in a fixed order:
 * layout, action bar, view lookup, font, hide-all, then the per-tab reveal.
 */
package com.ixviria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The section title and body fields stay null until onCreate looks them up, so no code may touch
 * them before onCreate has run.
 */
public class Help extends ActionBarActivity {

	ActionBar actionBar;
	private View actionBarView;
	ProgressBar progressBar = null;
	WebView webView = null;
	public ScrollView scrollView = null;
	public TextView helpText = null, ringtoneHelpText = null, downloadVideoHelpText = null, saveVideoHelpText = null, shareHelpText = null, setWallpaperHelpText = null;
	public TextView watchVideoTitle = null, downloadVideoTitle = null, saveVideoTitle = null, shareTitle = null, ringtonesTitle = null, setWallpaperTitle = null;
	/**
	 * Loaded once in onCreate from the bundled verdana.ttf asset and applied only to the six body
	 * views; the six title views keep whatever font their layout declares.
	 */
	public Typeface typeface = null;
	private final String watchVideosHtml = "<body bgcolor=\"#FF0000\"><h3>Watching Videos</h3><p style=\"color:red\"align=\"justify\" ><font color='#9a9a9b'>When you first download the app there are two videos available to watch straight away and some that can be downloaded soon.</font></p><img align=\"left\" src=\"etkkt.jpg\" alt=\"image\" /><h2>Video Downloads</h2><p align=\"justify\"><font color='#9a9a9b'>New Videos are downloaded to your phone overnight between 1 am - 5 am or when your phone is inactive.</font></p><p align=\"justify\"><font color='#9a9a9b'>You can choose which videos get downloaded to your phone by going to the \"Upcoming videos\" page. Find the link at the bottom of the main \"Videos\" page.</font></p><h2>Save videos for Later </h2><p align=\"justify\"><font color='#9a9a9b'> if you don't want a video to be replaced overnight, tap the padlock icon to lock it and save it for later</font></p><img src=\"lockunlock.jpg\" alt=\"image\" /><h2>Sharing videos, rintones & wallpapers from the app </h2><p align=\"justify\"><font color='#9a9a9b'>You can share the content with your application via Whatsapp and other sharing apps.Warning: sharing via other apps may mean you have to  pay mobile data charges.</font></p><p align=\"justify\"><font color='#9a9a9b'>Tapping on the following buttons will open your sharing options,</font></p><img src=\"sharevideo.jpg\" alt=\"image\" /><h2>Playing and setting ringtones</h2><p align=\"justify\"><font color='#9a9a9b'>The app comes with some ringtones built in. New ringtones will download overnight and when your phone is inactive</font></p><img src=\"playpause.jpg\" alt=\"image\" /><p align=\"justify\"><font color='#9a9a9b'>Tapping the following button will replace your current mobile phone ringtone with the one you've selected from the list</font></p><img src=\"setringtone.jpg\" alt=\"image\" /><h2>Setting a wallpaper</h2><p align=\"justify\"><font color='#9a9a9b'>The app comes with some wallpapers built in. New Wallpapers will download overnight and when your phone is inactive</font></p><p align=\"justify\"><font color='#9a9a9b'>Tapping the following button next to a wallpaper will replace your current wallpaper with one selected</font></p><img src=\"setwallpaper.jpg\" alt=\"image\" /></body>";
	/**
	 * Section snippets wrap each paragraph in font color tags, which Html.fromHtml turns into
	 * colored spans. The src value of every img tag is the string HelpImageGetter is asked to
	 * resolve.
	 */
	private final String firstDownloadHtml = "<body><p align=\"justify\" ><font color='#9a9a9b'>When you first download the app there are two videos available to watch straight away and some that can be downloaded soon.</font></p><img align=\"left\" src=\"etkkt.jpg\" alt=\"image\" /></body>";
	private final String ringtonesHtml = "<body><p align=\"justify\"><font color='#9a9a9b'>The app comes with some ringtones built in. New ringtones will download overnight and when your phone is inactive</font></p><img src=\"playpause.jpg\" alt=\"image\" /><p align=\"justify\"><font color='#9a9a9b'>Tapping the following button will replace your current mobile phone ringtone with the one you've selected from the list</font></p><img src=\"setringtone.jpg\" alt=\"image\" /></body>";
	private final String wallpapersHtml = "<body><p align=\"justify\"><font color='#9a9a9b'>The app comes with some wallpapers built in. New Wallpapers will download overnight and when your phone is inactive</font></p><p align=\"justify\"><font color='#9a9a9b'>Tapping the following button next to a wallpaper will replace your current wallpaper with one selected</font></p><img src=\"setwallpaper.jpg\" alt=\"image\" /></body>";
	/**
	 * This is the only section snippet with no img tag, which is why onCreate parses it with the
	 * single-argument fromHtml and no image getter.
	 */
	private final String newVideosHtml = "<body><p align=\"justify\"><font color='#9a9a9b'>New Videos are downloaded to your phone overnight between 1 am - 5 am or when your phone is inactive.</font></p></body>";
	private final String saveVideosHtml = "<body><p align=\"justify\"><font color='#9a9a9b'> if you don't want a video to be replaced overnight, tap the padlock icon to lock it and save it for later</font></p><img src=\"lockunlock.jpg\" alt=\"image\" /></body>";
	private final String sharingHtml = "<body><p align=\"justify\"><font color='#9a9a9b'>You can share the content with your application via Whatsapp and other sharing apps.Warning: sharing via other apps may mean you have to  pay mobile data charges.</font></p><p align=\"justify\"><font color='#9a9a9b'>Tapping on the following buttons will open your sharing options,</font></p><img src=\"sharevideo.jpg\" alt=\"image\" /></body>";
	private WebViewClient webViewClient = new HelpWebViewClient(this);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The layout must be set before the findViewById calls below, because until then the
		// activity has no view hierarchy and each lookup returns null.
		setContentView(R.layout.newhelp_layout);
		actionBar = getSupportActionBar();
		// Hiding the default icon and title leaves the custom view set further down as the only
		// content shown in the bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Inflated with a null parent, so the XML root's layout params are not applied; the view
		// is attached to the bar later through setCustomView.
		actionBarView = LayoutInflater.from(this).inflate(R.layout.help_actionbar, null);
		TextView titleView = (TextView) actionBarView.findViewById(R.id.title);
		titleView.setText("Help & Support");
		
		// Defaults to 0 when the extra is absent, which falls into the show-everything branch of
		// the switch below. For example, an intent carrying Tabtype 2 ends with only the ringtone
		// title and text visible.
		int selectedTab = getIntent().getIntExtra("Tabtype", 0);

		LinearLayout helpView = (LinearLayout) actionBarView.findViewById(R.id.help_back);
		typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "verdana.ttf");
		
		// The back control's container and the title text each get their own HelpBackClickListener
		// instance, so tapping either one runs the same handler.
		helpView.setOnClickListener(new HelpBackClickListener(this));
		
		titleView.setOnClickListener(new HelpBackClickListener(this));
			
		// setCustomView alone does not display the view; setDisplayShowCustomEnabled(true) is also
		// required for it to appear.
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);		
		
		helpText = (TextView) findViewById(R.id.helptext);
		ringtoneHelpText = (TextView) findViewById(R.id.ringtonehelptext);
		downloadVideoHelpText = (TextView) findViewById(R.id.dwnldvideohelptext);
		saveVideoHelpText = (TextView) findViewById(R.id.savevideohelptext);
		shareHelpText = (TextView) findViewById(R.id.sharehelptext);
		setWallpaperHelpText = (TextView) findViewById(R.id.setwallpaperhelptext);
		watchVideoTitle = (TextView) findViewById(R.id.watchvideotitle);
		downloadVideoTitle = (TextView) findViewById(R.id.dwnldvideotitle);
		saveVideoTitle = (TextView) findViewById(R.id.savevideotitle);
		shareTitle = (TextView) findViewById(R.id.sharetitle);
		ringtonesTitle = (TextView) findViewById(R.id.ringtonestitle);
		setWallpaperTitle = (TextView) findViewById(R.id.setwallpapertitle);
		
		// When the typeface is null, the body views keep the typeface given by the layout.
		if ( typeface != null){
			helpText.setTypeface(typeface);
			ringtoneHelpText.setTypeface(typeface);
			downloadVideoHelpText.setTypeface(typeface);
			saveVideoHelpText.setTypeface(typeface);
			shareHelpText.setTypeface(typeface);
			setWallpaperHelpText.setTypeface(typeface);					
		}
		
		// Every title and body starts hidden, so each branch below only has to list what it
		// reveals. GONE also removes the views from layout, so hidden sections leave no blank gap.
		helpText.setVisibility(View.GONE);
		downloadVideoHelpText.setVisibility(View.GONE);
		saveVideoHelpText.setVisibility(View.GONE);
		ringtoneHelpText.setVisibility(View.GONE);
		setWallpaperHelpText.setVisibility(View.GONE);
		shareHelpText.setVisibility(View.GONE);
		watchVideoTitle.setVisibility(View.GONE);
		downloadVideoTitle.setVisibility(View.GONE);
		saveVideoTitle.setVisibility(View.GONE);
		shareTitle.setVisibility(View.GONE);
		ringtonesTitle.setVisibility(View.GONE);
		setWallpaperTitle.setVisibility(View.GONE);
		
		// 1 = videos, 2 = ringtones, 3 = wallpapers; anything else shows all sections
		switch (selectedTab) {
		// The explicit 0 and 4 cases share the default branch. Any value outside 1 to 3, including
		// negatives, shows all six sections with their content filled in.
		case 0:
		case 4:
		default:
			helpText.setVisibility(View.VISIBLE);
			downloadVideoHelpText.setVisibility(View.VISIBLE);
			saveVideoHelpText.setVisibility(View.VISIBLE);
			ringtoneHelpText.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setVisibility(View.VISIBLE);
			shareHelpText.setVisibility(View.VISIBLE);
			watchVideoTitle.setVisibility(View.VISIBLE);
			downloadVideoTitle.setVisibility(View.VISIBLE);
			saveVideoTitle.setVisibility(View.VISIBLE);
			shareTitle.setVisibility(View.VISIBLE);
			ringtonesTitle.setVisibility(View.VISIBLE);
			setWallpaperTitle.setVisibility(View.VISIBLE);
			// Each fromHtml call gets a fresh HelpImageGetter bound to this activity. The trailing
			// null means no TagHandler, so tags that fromHtml does not handle are skipped.
			helpText.setText(Html.fromHtml(firstDownloadHtml,new HelpImageGetter(this),null));
			downloadVideoHelpText.setText(Html.fromHtml(newVideosHtml));
			saveVideoHelpText.setText(Html.fromHtml(saveVideosHtml,new HelpImageGetter(this),null));
			shareHelpText.setText(Html.fromHtml(sharingHtml,new HelpImageGetter(this),null));
			ringtoneHelpText.setText(Html.fromHtml(ringtonesHtml,new HelpImageGetter(this),null));
			setWallpaperHelpText.setText(Html.fromHtml(wallpapersHtml,new HelpImageGetter(this),null));
			break;
		// Video help reveals the four video-related sections, sharing included, while the ringtone
		// and wallpaper sections stay hidden from the earlier reset.
		case 1:
			helpText.setVisibility(View.VISIBLE);
			downloadVideoHelpText.setVisibility(View.VISIBLE);
			saveVideoHelpText.setVisibility(View.VISIBLE);
			shareHelpText.setVisibility(View.VISIBLE);
			watchVideoTitle.setVisibility(View.VISIBLE);
			downloadVideoTitle.setVisibility(View.VISIBLE);
			saveVideoTitle.setVisibility(View.VISIBLE);
			shareTitle.setVisibility(View.VISIBLE);
			helpText.setText(Html.fromHtml(firstDownloadHtml,new HelpImageGetter(this),null));
			downloadVideoHelpText.setText(Html.fromHtml(newVideosHtml));
			saveVideoHelpText.setText(Html.fromHtml(saveVideosHtml,new HelpImageGetter(this),null));
			shareHelpText.setText(Html.fromHtml(sharingHtml,new HelpImageGetter(this),null));			
			break;
		// The ringtone and wallpaper tabs each reveal a single title and body pair and fill only
		// that body. Every other body view is left without text.
		case 2:
			ringtonesTitle.setVisibility(View.VISIBLE);
			ringtoneHelpText.setVisibility(View.VISIBLE);
			ringtoneHelpText.setText(Html.fromHtml(ringtonesHtml,new HelpImageGetter(this),null));
			break;
		case 3:
			setWallpaperTitle.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setVisibility(View.VISIBLE);
			setWallpaperHelpText.setText(Html.fromHtml(wallpapersHtml,new HelpImageGetter(this),null));
			break;
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		// Starts true so the home case reports the item as handled; every other item id returns
		// whatever the superclass decides.
		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

}
