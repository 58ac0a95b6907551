/*
 * Runs the home screen, a grid of shortcut icons whose contents switch between three adapters as
 * three tab buttons are pressed. The tab state decides which adapter's static lookups turn a
 * clicked grid position into a highlight icon and a filter name. That name then picks the activity
 * to start, a pack to learn, or an action such as sending mail or showing the rate dialog. On
 * creation it first asks about stored crash reports. If the application has not set up its cards
 * yet, it shows a spinner and runs that setup in a background task that cancels the spinner when
 * done. onResume redraws the grid.
 */
package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.flashlib.view.RateAppDialog;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.GlobalPreferences;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.toolbox.ErrorReporter;
import com.quavivex.germanflash.view.HomeScreenShortcutAdapter;
import com.quavivex.germanflash.view.QuizHomeScreenShortcutAdapter;
import com.quavivex.germanflash.view.TopicHomeScreenShortcutAdapter;

public class MainMenuActivity extends Activity {

    private static final int DIALOG_LOAD_CARDS = 1;
	// Main grid view to display all the buttons
	private GridView mGridView = null;
    /**
     * Set by showLoadingDialog and cancelled by SetupCardsTask. It stays null when cards were
     * already set up at creation.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds this activity so anonymous listeners and dialogs can reach it as a Context. It is set
     * first thing in onCreate, before any listener can run.
     */
    private Context mContext = null;
    
    /**
     * Which tab is active: MAIN is selected by the settings button, TOPIC by the home button and
     * QUIZ by the learn button.
     */
    enum TabState {
    	MAIN,
    	TOPIC,
    	QUIZ
    };
    /**
     * Starts as TOPIC because onCreate installs the topic adapter. The two must agree, or clicks
     * would be looked up in the wrong adapter.
     */
    private TabState mTabState = TabState.TOPIC;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        
        setContentView(R.layout.main);

        // setup the buttons
        setupButtons();
        
        // Check for any error reports
        checkErrors();
        
        // Get the gridview for the shortcuts
        mGridView = (GridView) findViewById(R.id.grid);
        // A fully transparent drawable as selector, so the grid draws no selection highlight of
        // its own; the tint applied on click marks the icon instead.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setAdapter(new TopicHomeScreenShortcutAdapter(this));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	int imageId;
            	String filter;
            	// A position only means something against the adapter now in the grid, so the
            	// lookup class must follow mTabState. Any state other than MAIN or TOPIC falls to
            	// the quiz adapter.
            	if (mTabState == TabState.MAIN) {
	            	imageId = HomeScreenShortcutAdapter.getLitDrawableId(position);
	            	filter = HomeScreenShortcutAdapter.getCategoryName(position);
            	}
            	else if (mTabState == TabState.TOPIC) {
	            	imageId = TopicHomeScreenShortcutAdapter.getLitDrawableId(position);
	            	filter = TopicHomeScreenShortcutAdapter.getCategoryName(position);
            	}
            	else {
	            	imageId = QuizHomeScreenShortcutAdapter.getLitDrawableId(position);
	            	filter = QuizHomeScreenShortcutAdapter.getCategoryName(position);	            	
            	}
            	Log.d("MainMenuActivity::gridview click", "ID = "+imageId);
            	Drawable image = getResources().getDrawable(imageId);
                // mutate gives this drawable its own state, so the colour filter does not tint
                // other drawables loaded from the same resource.
                image.mutate();
                // Change color of icon on clicking
                image.setColorFilter(new LightingColorFilter(0xFFFFFF00, 0x0061B161)); 
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
                v.invalidate();
                
                Intent newMenu;
                // Names are matched ignoring case. Each branch either builds newMenu for the
                // single startActivity at the end, or does its own work and returns early.
                if (filter.equalsIgnoreCase("quizAll")) {
                	// Show stats for all packs
                    GermanFlash.getQuizDbManager().setCategory("all");
                    // QuizActivity gets no extra; the "all" category chosen just above lives in
                    // the shared quiz manager.
                    newMenu = new Intent(getBaseContext(), QuizActivity.class);
                }
                else if (filter.equalsIgnoreCase("forgot")) {
                	// The filter must be set before isPackEmpty, which asks about the pack the
                	// card manager currently filters on. An empty pack gives a toast and no
                	// activity.
                	GermanFlash.getCardManager().setPackFilter(filter);
                	// Check if cards available for review
    				if (GermanFlash.getCardManager().isPackEmpty()) {
    					Toast.makeText(mContext, "No wrong answers for review",Toast.LENGTH_SHORT).show();
    					return;
    				}
    				else {
    					newMenu = new Intent(getBaseContext(), LearnCardsActivity.class);
    		            // Unlike topic packs, no Filter extra is sent here. The forgot filter is
    		            // left set on the card manager, and only RequestLearn is passed.
    		            newMenu.putExtra("RequestLearn", true);
    				}
                }
                else if (filter.equalsIgnoreCase("search")) {
                	newMenu = new Intent(getBaseContext(), SearchActivity.class);
                }
                else if (filter.equalsIgnoreCase("settings")) {
                	newMenu = new Intent(getBaseContext(), SettingsActivity.class);
                }
                else if (filter.equalsIgnoreCase("email")) {
                	// The mail chooser is started inside launchEmailIntent, so return skips the
                	// shared startActivity.
                	launchEmailIntent();
                	return;
                }
                else if (filter.equalsIgnoreCase("purchase")) {
                	newMenu = new Intent(getBaseContext(), PurchaseActivity.class);
                }
                else if (filter.equalsIgnoreCase("bargraph")) {
                	newMenu = new Intent(getBaseContext(), BarGraphActivity.class);
                }
                else if (filter.equalsIgnoreCase("linegraph")) {
                	newMenu = new Intent(getBaseContext(), LineGraphActivity.class);
                }
                else if (filter.equalsIgnoreCase("about")) {
                	newMenu = new Intent(getBaseContext(), SimpleWebViewActivity.class);
                }
                else if (filter.equalsIgnoreCase("review")) {
                	// The cast holds because mContext is this activity. Icons are reset at once
                	// because no other activity is started, so onResume will not do it.
                	RateAppDialog review = new RateAppDialog((Activity)mContext);
                	review.init();
                	resetIcons();
                	return;
                }
                else {
	                // Any other name is treated as a card pack. The label at this position is
	                // taken from the topic adapter, and one containing "Pro" leads to the purchase
	                // screen unless the upgraded flag is set.
	                String topic = TopicHomeScreenShortcutAdapter.getThumbText(position);
	                if (((topic.indexOf("Pro")) >= 0) && !GlobalPreferences.UPGRADED_VERSION)
	                {
	            		newMenu = new Intent(getBaseContext(), PurchaseActivity.class);	            		
	                }
	                else {
	                	// As with forgot, the filter is set first so isPackEmpty checks this pack.
	                	// The same filter is also passed as the Filter extra.
	                	GermanFlash.getCardManager().setPackFilter(filter);
	                	// Check if cards available for review
	    				if (GermanFlash.getCardManager().isPackEmpty()) {
	    					Toast.makeText(mContext, "No cards to review",Toast.LENGTH_SHORT).show();
	    					return;
	    				}
	    				else {
		                	newMenu = new Intent(getBaseContext(), LearnCardsActivity.class);
		                	newMenu.putExtra("Filter", filter);	    					
	    				}
	                }

            		
                }
                // Reached only by branches that assigned newMenu; every other branch has returned.
                startActivity(newMenu);
            }
        });   
        
        // If clicking any button before card list is prepared, we will show loading dialog
        if (!GermanFlash.isInitialised())
        {
            // The spinner is shown before the task starts, so progressDialog is already set when
            // onPostExecute cancels it.
            Log.d("MainMenuActivity::GridView", "Clicked button before cards are setup");
        	showLoadingDialog(mContext);
            // Perform card setup in background
            new SetupCardsTask().execute();
        }
    }
    
    public void launchEmailIntent() {
    	  // ACTION_SEND with text/plain, the app name as subject and an empty body, wrapped in a
    	  // chooser so the user picks the mail app.
    	  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	  emailIntent.setType("text/plain");
    	  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
    	  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    	  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
    	  startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Update global settings
    	GermanFlash app = (GermanFlash)getApplicationContext();
    	app.updateGlobalPreferences();
    	resetIcons();
    }
    public void createAdd(){};

    // AsyncTask for setting up card pack on background thread
    public class SetupCardsTask extends AsyncTask<Void, Void, Boolean> {
 
    	/**
    	 * Runs off the UI thread so card setup does not hold up the screen. It always returns
    	 * true, so success is logged as true.
    	 */
    	@Override      
        protected Boolean doInBackground(Void... params) {
         
    		// Set up card list
            GermanFlash.initialiseCards();            
            return true;
        }
 
        @Override      
        protected void onPostExecute(final Boolean success) {         
            // Runs on the UI thread after setup, so it can cancel the dialog. The null check
            // covers a task that runs without showLoadingDialog having been called.
            Log.d("SetupCardsTask", "onPostExecute " + success);
            if (progressDialog != null) progressDialog.cancel();
            createAdd();
        }
    }	    
    
   // Setup the 3 main buttons
    private void setupButtons() {
        
        ImageButton homeButton = (ImageButton) findViewById(R.id.button_home);
        homeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Each tab handler sets the state, moves the highlighted shape to its own button,
                // swaps the adapter and redraws. The state and the adapter are changed together so
                // later clicks use matching lookups.
                mTabState = TabState.TOPIC;
                // The highlighted shape goes on the button for the active tab.
                ImageButton learnButton = (ImageButton) findViewById(R.id.button_learn);
                ImageButton homeButton = (ImageButton) findViewById(R.id.button_home);
                ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);
                learnButton.setBackgroundResource(R.drawable.gradient_background);
                settingsButton.setBackgroundResource(R.drawable.gradient_background);
                homeButton.setBackgroundResource(R.drawable.bookmark_button_shape);
                //Rearrange icons
                mGridView.setAdapter(new TopicHomeScreenShortcutAdapter(mContext));
                resetIcons();
           }
        });
     
        ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mTabState = TabState.MAIN;
                ImageButton learnButton = (ImageButton) findViewById(R.id.button_learn);
                ImageButton homeButton = (ImageButton) findViewById(R.id.button_home);
                ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);
                homeButton.setBackgroundResource(R.drawable.gradient_background);
                learnButton.setBackgroundResource(R.drawable.gradient_background);
                settingsButton.setBackgroundResource(R.drawable.bookmark_button_shape);
                //Rearrange icons
                mGridView.setAdapter(new HomeScreenShortcutAdapter(mContext));
                resetIcons();
            }
        });
     
        ImageButton learnButton = (ImageButton) findViewById(R.id.button_learn);
        learnButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            	mTabState = TabState.QUIZ;
                ImageButton learnButton = (ImageButton) findViewById(R.id.button_learn);
                ImageButton homeButton = (ImageButton) findViewById(R.id.button_home);
                ImageButton settingsButton = (ImageButton) findViewById(R.id.button_settings);
                learnButton.setBackgroundResource(R.drawable.bookmark_button_shape);
                homeButton.setBackgroundResource(R.drawable.gradient_background);
                settingsButton.setBackgroundResource(R.drawable.gradient_background);
                //Rearrange icons
                mGridView.setAdapter(new QuizHomeScreenShortcutAdapter(mContext));
                resetIcons();
            }
        });
    }
    
    /**
     * invalidateViews rebuilds every visible cell from the current adapter, so the colour filter
     * set on a clicked cell does not carry over.
     */
    private void resetIcons()
    {
    	Log.d("MainMenuActivity::resetIcons", "Entry");
    	// Reset all the icons
    	mGridView.invalidateViews();    	
    }
      
    /**
     * The dialog is stored so SetupCardsTask can cancel it.
     */
    public void showLoadingDialog(Context context) {
    	// Built with the passed context but stored in the field that SetupCardsTask cancels, so
    	// only one loading dialog is tracked at a time.
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setMessage(getString(R.string.main_menu_loading));
    	progressDialog.show();
    }
    
    // Shows the android market not responding dialog. Just shows no further info to redirect the user. 
    public static void showWebDownDialog(Context context)
    {
    	// Static and built in code, so any context can show it. The dialog is final so the OK
    	// listener can dismiss it.
    	final Dialog dialog = new Dialog(context);
		dialog.setTitle("Market not available ");
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setText("Sorry the android market is not available at the moment, please try again later");
		// The width is in pixels, as setWidth takes it.
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		Button okButton = new Button(context);
		okButton.setText("Ok");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(okButton);
		dialog.setContentView(ll);
		dialog.show();
    }
    
    private void checkErrors() {
         // Asked on each creation while reports remain. The dialog cannot be cancelled, so the
         // user must choose to send the reports or discard them.
         if (ErrorReporter.getInstance().isThereAnyErrorsToReport(this)) {
               AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
               alt_bld.setMessage(getString(R.string.CrashReport_Oops));
               alt_bld.setCancelable(false);
               alt_bld.setPositiveButton(getString(R.string.global_ok), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                     // Sending uses mContext, which onCreate set before calling checkErrors.
                     ErrorReporter.getInstance().CheckErrorAndSendMail(mContext);
                  }
               });
               alt_bld.setNegativeButton(getString(R.string.global_no), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     // Discard the stored error reports
                     ErrorReporter.getInstance().deleteErrorFiles(getApplicationContext());
                  // Reports are deleted before the dialog closes, so the question is not asked
                  // again for them.
                  dialog.cancel();
               }
            });
            AlertDialog alert = alt_bld.create();
            alert.setTitle(getString(R.string.CrashReport_Title));
            alert.setIcon(R.drawable.ic_launcher);
            alert.show();
       }
    }
}
