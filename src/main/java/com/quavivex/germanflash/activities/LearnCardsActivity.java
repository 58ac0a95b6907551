/*
 * Shows a pack of flash cards from the shared card manager one card at a time, and lets the user
 * flip, page, bookmark, rate and hear each card. The manager holds the pack, its bookmark filter
 * and the current position; updateCard pulls the current card from it and fillData renders that
 * card's side into whichever of the two WebViews the flipper is showing, then refreshes the
 * position text and button icons. Play-all is a four-step state machine: a shared Handler timer
 * and the sound's completion listener each call playAll again. onResume wires the buttons and
 * draws the card, and onPause cancels play-all.
 */
package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.flashlib.interfaces.ICardManager;
import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.flashlib.view.AnimationFactory;
import com.quavivex.flashlib.view.SafeViewFlipper;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.GlobalPreferences;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.model.GermanAutoGen;
import com.quavivex.germanflash.toolbox.PlaySound;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LearnCardsActivity extends Activity {
    /**
     * Which side of mCurrentCard fillData renders; nextCard and previousCard reset it to FRONT.
     */
    enum CardSide { FRONT, REVERSE };
    /**
     * Cycled ALL, BOOKMARKED, NOT_BOOKMARKED, then back to ALL by toggleBookmarkState, which
     * applies the matching filter to the card manager.
     */
    enum BookmarkState { ALL, BOOKMARKED, NOT_BOOKMARKED };
    /**
     * Play-all steps in the order playAll runs them: show the front, flip to the reverse, play the
     * sound, then move to the next card.
     */
    public enum PlayAllState { FRONT_SIDE, REVERSE_SIDE, PLAY_CARD, FLIP_CARD }

    /**
     * Holds the position and filter used for paging and bookmarks; the learn buttons and the
     * filter extra in onCreate go through GermanFlash.getCardManager() instead of this field.
     */
    ICardManager mCardManager = null;
    /* Two instances so a new card can be animated in while the old one slides out. */
    WebView mWebView_0 = null, mWebView_1 = null;
    FlashCard mCurrentCard = null;
    CardSide mSideShowing = CardSide.FRONT;
    BookmarkState mBookmarkState = BookmarkState.ALL;
    GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    Context mContext = this;
    SafeViewFlipper mFlipper;
    boolean mPlayOnFlip = false;
    boolean mPlayAll = false;
    boolean mShowLearned = false;
    /**
     * Static, so it is shared by every instance; it only ever carries mUpdatePlayAllTask, which
     * onPause removes so no play-all step runs after leaving the screen.
     */
    private static final Handler mHandler = new Handler();

    /**
     * The step the next call to playAll will run; it is reset to FRONT_SIDE whenever play-all
     * stops.
     */
    private PlayAllState mPlayAllState = PlayAllState.FRONT_SIDE;

    /**
     * Assigned in setupButtons; bookmarkButton is also looked up in onRestoreInstanceState, which
     * runs before onResume.
     */
    Button bookmarkButton;
    ImageButton nextCardButton;
    ImageButton previousCardButton;
    Button flipCardButton;
    ImageButton playButton;
    ImageButton playOnFlipButton;
    ImageButton playAllButton;
    ImageButton showLearnButton;
    ImageButton learnUpButton;
    ImageButton learnDownButton;
    ImageButton hideLearnButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_learn_cards);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Every touch reaches this detector through dispatchTouchEvent, where MyGestureDetector
        // turns horizontal flings into card moves.
        mGestureDetector = new GestureDetector(new MyGestureDetector());
        mGestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };

        mCardManager = GermanFlash.getCardManager();
        mFlipper = (SafeViewFlipper)findViewById(R.id.flipper);

        // Get the Views
        mWebView_0 = (WebView)findViewById(R.id.learnCards_WebView_Flip1);
        mWebView_1 = (WebView)findViewById(R.id.learnCards_WebView_Flip2);

        Intent myIntent = getIntent();
        // When set, the learn panel with its up and down bulbs is opened straight away.
        boolean requestLearn = myIntent.getBooleanExtra("RequestLearn",false);

        // The filter is applied before the empty check below, so a filter that matches nothing
        // closes the screen with a toast.
        String filter = myIntent.getStringExtra("Filter");
        if (filter != null) {
            GermanFlash.getCardManager().setPackFilter(filter);
        }

        if(GermanFlash.getCardManager().isPackEmpty()) {
        	Toast.makeText(mContext, "No cards to review", Toast.LENGTH_SHORT).show();
        	finish();
        }
        
        // Setting mShowLearned makes fillData draw the learned bulbs; both score texts start
        // blank.
        if (requestLearn) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayoutLearn);
            mShowLearned = true;
            if (ll.getVisibility() == View.GONE) {
                ll.setVisibility(View.VISIBLE);
                TextView tv;

                tv = (TextView) (findViewById(R.id.learnCards_text_learn_score));
                tv.setText("");

                tv = (TextView) (findViewById(R.id.learnCards_text_forgot_score));
                tv.setText("");

            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedState) {
   	 // Stored by enum name so onRestoreInstanceState can rebuild it with valueOf.
   	 savedState.putString("mBookmarkState", mBookmarkState.toString());
        super.onSaveInstanceState(savedState);
   }
    
    @Override
    public void onRestoreInstanceState(Bundle state) {
   	// The cycle is stepped from ALL to the saved state, so the manager's filter and the button
   	// label are reapplied with it.
   	BookmarkState saved = BookmarkState.valueOf(state.getString("mBookmarkState"));
   	// setupButtons has not run yet at this point, and toggleBookmarkState writes the button label.
   	// With three states the loop ends within two steps: a saved NOT_BOOKMARKED goes ALL to
   	// BOOKMARKED to NOT_BOOKMARKED, calling setBookmarked then setNotBookmarked.
   	bookmarkButton = (Button) findViewById(R.id.learnCards_bookmark_button);
   	while (mBookmarkState != saved) {
   		toggleBookmarkState();
   	}
   	super.onRestoreInstanceState(state);
   }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Listeners are bound again on each resume, and updateCard reloads the manager's current
        // card so the view matches the manager's position.
        setupButtons();
        updateCard();
        
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mUpdatePlayAllTask);
        // Play-all is not resumed. The user must press the button again, and it starts again
        // from the front; the sound's listener, which holds this screen, goes too.
        mPlayAll = false;
        mPlayAllState = PlayAllState.FRONT_SIDE;
        PlaySound.setOnPlayCompleteListener(null);
    }

    // Let the views handle the touch, then hand it to the gesture detector
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The views' own result is dropped; the detector's result is returned, so buttons and
        // swipes both see every event.
        super.dispatchTouchEvent(e);
        return mGestureDetector.onTouchEvent(e);
    }

    /**
     * Sets the label and the manager's filter for the next state; callers must redraw afterwards,
     * as the bookmark button does with updateCard.
     */
    private void toggleBookmarkState() {
    	switch(mBookmarkState) {
    	case ALL:
    		bookmarkButton.setText("Stars");
    		mCardManager.setBookmarked();
    		mBookmarkState = BookmarkState.BOOKMARKED;
    		break;
    	case BOOKMARKED:
    		bookmarkButton.setText("No Star");
    		mBookmarkState = BookmarkState.NOT_BOOKMARKED;
    		mCardManager.setNotBookmarked();
    		break;
    	case NOT_BOOKMARKED:
    		bookmarkButton.setText("All");
    		mBookmarkState = BookmarkState.ALL;
    		mCardManager.setAll();
    		break;
		default:
			break;
    	}
    }

    private void setupButtons() {

        bookmarkButton = (Button) findViewById(R.id.learnCards_bookmark_button);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	Log.d("setupButtons:bookmarkButton", "Click");
            	toggleBookmarkState();
            	// The new filter may change the current card or leave the pack empty, so the card
            	// is fetched again rather than just redrawn.
            	updateCard();
            }
        });
        
       nextCardButton = (ImageButton)findViewById(R.id.learn_right_arrow);
        nextCardButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("setupButtons:nextCard","Click");
                nextCard();
            }
        });
        
        previousCardButton = (ImageButton)findViewById(R.id.learn_left_arrow);
        previousCardButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("setupButtons:previousCard","Click");
                previousCard();
            }
        });

        flipCardButton = (Button)findViewById(R.id.learn_flip);
        flipCardButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("setupButtons:flipCard","Click");
                flipCard();
            }
        });

        ImageButton bookmarkOffButton = (ImageButton) findViewById(R.id.learnCards_bookmarkOff_button_flip);
        bookmarkOffButton.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
                Log.d("setupButtons:learnedCards", "Click bookmarkOffButton");
                if (mCurrentCard != null) {
                	// After the manager's bookmark changes, fillData redraws so that
                	// showBookmarkButtons swaps the on and off icons.
                	mCardManager.setBookmark(true);
                	Log.d("LearnCardActivity:setupButtons", "Bookmarked = " + mCardManager.isBookmarked() + ",UID = " + mCurrentCard.getUniqueId());
                    // Fill in the buttons, etc
                	fillData();
                }
            }
        });
        ImageButton bookmarkOnButton = (ImageButton) findViewById(R.id.learnCards_bookmarkOn_button_flip);
        bookmarkOnButton.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	
            	Log.d("LearnCardActivity:setupButtons", "Bookmarked = " + mCardManager.isBookmarked() + ",UID = " + mCurrentCard.getUniqueId());
                if (mCurrentCard != null) {
                	mCardManager.setBookmark(false);
                    // Fill in the buttons, etc
                	fillData();
                }
            }
        });

        playButton = (ImageButton)findViewById(R.id.learnCards_button_play);
        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("LearnCardActivity:setupButtons", "Play button pushed");
                if (mCurrentCard != null) {
                    playCurrentCard();
                }
            }
        });

        playOnFlipButton = (ImageButton)findViewById(R.id.learnCards_button_playOnFlip);
        playOnFlipButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.d("LearnCardActivity:setupButtons", "Play on flip button pushed");
                // The flag only takes effect on the next flip to the reverse side; fillData swaps
                // the icon.
                if (mPlayOnFlip) {
                    mPlayOnFlip = false;
                } else {
                    mPlayOnFlip = true;
                }
                fillData();
            }
        });


        playAllButton = (ImageButton)findViewById(R.id.learnCards_button_playAll);
        playAllButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mPlayAll) {
                    mPlayAll = false;
                    PlaySound.setOnPlayCompleteListener(null);
                    // With mPlayAll off this resets the sequence to the front and cancels a
                    // pending step, so a restart begins with the front again.
                    playAll();
                    fillData();
                } else {
                    // The current card is drawn first, then the flag is set so fillData shows the
                    // pressed icon before playAll runs its FRONT_SIDE step.
                    updateCard();
                    mPlayAll = true;
                    fillData();
                    playAll();
                }
            }
        });

        // Show learning feedback
        showLearnButton = (ImageButton)findViewById(R.id.learnCards_button_show_learn);
        showLearnButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                LinearLayout ll = (LinearLayout)findViewById(R.id.LinearLayoutLearn);

                // Hiding the panel leaves mShowLearned set, so fillData keeps updating the bulbs
                // while they are hidden.
                if (ll.getVisibility() == View.GONE) {
                    ll.setVisibility(View.VISIBLE);
                    mShowLearned = true;
                    fillData();
                } else {
                    ll.setVisibility(View.GONE);
                }
            }
        });

        learnUpButton = (ImageButton)findViewById(R.id.learnCards_learnUp_button);
        learnUpButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                TextView tv = (TextView)findViewById(R.id.learnCards_text_learn_score);
                // Marks the manager's current card learned and adds one to its up score, so a
                // score of 3 becomes 4; fillData then shows the green bulb.
                GermanFlash.getCardManager().setLearned(true);

                int scoreUp = GermanFlash.getCardManager().getScoreUp();
                scoreUp ++;
                GermanFlash.getCardManager().setScoreUp(scoreUp);

                if (tv != null) {
                    tv.setText("");
                }
                fillData();
            }
        });

        learnDownButton = (ImageButton)findViewById(R.id.learnCards_learnDown_button);
        learnDownButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                TextView tv = (TextView)findViewById(R.id.learnCards_text_forgot_score);
                // Mirrors the learn-up button: marks the card not learned, adds one to the down
                // score, and fillData shows the red bulb.
                GermanFlash.getCardManager().setLearned(false);

                int scoreForgot = GermanFlash.getCardManager().getScoreDown();
                scoreForgot ++;
                GermanFlash.getCardManager().setScoreDown(scoreForgot);

                if (tv != null) {
                    tv.setText("");
                }
                fillData();
            }
        });

    }


    public void setCardManager(ICardManager cardManager) {
        // Only calls that read mCardManager see the new manager; those through
        // GermanFlash.getCardManager() do not.
        mCardManager = cardManager;
    } 
    
    /**
     * Hides both bookmark icons whether or not a card is loaded.
     */
    private void hideBookmarkButtons() {
    	Log.d("LearnCardsActivity::hideBookmarkButtons", "Hiding buttons");
    	ImageButton bookmarkOnButton = (ImageButton)findViewById(R.id.learnCards_bookmarkOn_button_flip);
    	ImageButton bookmarkOffButton = (ImageButton)findViewById(R.id.learnCards_bookmarkOff_button_flip);

    	bookmarkOnButton.setVisibility(View.GONE);
    	bookmarkOffButton.setVisibility(View.GONE);
    }
    
    /**
     * Shows exactly one of the two icons, chosen by the manager's bookmark flag for its current
     * card; with no card both stay as they were.
     */
    private void showBookmarkButtons() {
    	Log.d("LearnCardsActivity::showBookmarkButtons", "Showing buttons");
    		ImageButton bookmarkOnButton = (ImageButton)findViewById(R.id.learnCards_bookmarkOn_button_flip);
        ImageButton bookmarkOffButton = (ImageButton)findViewById(R.id.learnCards_bookmarkOff_button_flip);

        if (mCurrentCard != null) {
            // Populate the bookmark buttons here
            if (mCardManager.isBookmarked()) {
                bookmarkOnButton.setVisibility(View.VISIBLE);
                bookmarkOffButton.setVisibility(View.GONE);
            } else {
                bookmarkOnButton.setVisibility(View.GONE);
                bookmarkOffButton.setVisibility(View.VISIBLE);
            }

        }
    }
    
    /**
     * Each call runs one step. FRONT_SIDE makes sure the front shows and waits PLAY_ALL_FRONT_TIME
     * seconds; REVERSE_SIDE flips and waits PLAY_ALL_REVERSE_TIME; PLAY_CARD plays the sound and
     * lets its completion listener call back; FLIP_CARD moves on and runs FRONT_SIDE at once. When
     * mPlayAll is off, the call only resets the step and cancels the timer.
     */
    public void playAll() {
        if (mPlayAll) {
            switch (mPlayAllState) {
                case FRONT_SIDE:
                    if (mSideShowing != CardSide.FRONT) {
                        flipCard();
                    }
                    mPlayAllState = PlayAllState.REVERSE_SIDE;
                    startTimer(GlobalPreferences.PLAY_ALL_FRONT_TIME);
                    break;
                case REVERSE_SIDE:
                    // flipCard also plays the sound here when play-on-flip is on, before PLAY_CARD
                    // plays it again.
                    flipCard();
                    mPlayAllState = PlayAllState.PLAY_CARD;
                    startTimer(GlobalPreferences.PLAY_ALL_REVERSE_TIME);
                    break;
                case PLAY_CARD:
                    PlaySound.setOnPlayCompleteListener(new PlaySound.OnPlayComplete() {
                        @Override
                        public void onPlayComplete() {
                            // On the last card mPlayAll is cleared first, so the playAll call
                            // below takes the stop branch, resetting to FRONT_SIDE and cancelling
                            // the timer.
                            if (mCardManager.isLast()) {
                                mPlayAll = false;
                                PlaySound.setOnPlayCompleteListener(null);
                                fillData();
                            } else {
                                mPlayAllState = PlayAllState.FLIP_CARD;
                            }
                            playAll();
                        }
                    });
                    playCurrentCard();
                    break;
                case FLIP_CARD:
                    mPlayAllState = PlayAllState.FRONT_SIDE;
                    nextCard();
                    playAll();
                    break;
            }
        } else {
            mPlayAllState = PlayAllState.FRONT_SIDE;
            stopTimer();
        }
    }

    /**
     * Does nothing until a card is loaded. It renders the side in mSideShowing through the phrase
     * template, then refreshes the position text, the play icons and, when the learn panel has
     * been opened, the bulbs.
     */
    public void fillData() {
        if (mCurrentCard != null) {
            String cardContents = "";

            switch (mSideShowing) {
                case FRONT:
                    cardContents = mCurrentCard.getFrontSide();
                    showBookmarkButtons();
                    flipCardButton.setBackgroundResource(R.drawable.flip_button_shape);
                    break;

                case REVERSE:
                    cardContents = mCurrentCard.getReverseSide();
                    showBookmarkButtons();
                    flipCardButton.setBackgroundResource(R.color.gray);
                    break;

                default:
                    break;
            }

            WebView visibleWebView;
            // After showNext or showPrevious the incoming child is the displayed one, so the new
            // card goes into it while the outgoing view keeps the old card for the slide-out.
            if(mFlipper.getDisplayedChild()==0){
                visibleWebView = mWebView_0;
            } else {
                visibleWebView = mWebView_1;
            }

            // The category name is lower-cased to build the asset path of its icon.
            String imageFile = "file:///android_asset/category/ic_category_" + mCurrentCard.getCategory().toLowerCase() +  ".png";

            if( visibleWebView != null) {
                Map<String,String> resultsMap = new HashMap<String, String>();
                resultsMap.put("phrase",cardContents);
                resultsMap.put("category_image", imageFile);

                // Fill the template
                String html = GermanFlash.getTemplateFactory().getTemplate("phrase").buildTemplate(resultsMap);

                // Display the template
                fillWebView(visibleWebView, html);
            }

            // Show the card position
            int position = mCardManager.getPosition();
			// The manager's position is zero-based, so position 4 in a pack of 10 shows as 5/10;
			// an empty pack shows 0 over the count.
			position++;
			if(mCardManager.isPackEmpty()) {
				position = 0;
			}
			String cardPosition = position+"/"+mCardManager.getCount();
            
            TextView view = (TextView)findViewById(R.id.learnCards_TextView_position);
            view.setText(cardPosition);

            // Update the play on flip button
            if (mPlayOnFlip && playOnFlipButton != null) {
                playOnFlipButton.setImageResource(R.drawable.ic_action_playonflip_press);
            } else {
                playOnFlipButton.setImageResource(R.drawable.ic_action_playonflip);
            }

            // Update the play all button
            if (mPlayAll && playAllButton != null) {
                playAllButton.setImageResource(R.drawable.ic_action_playall_press);
            } else {
                playAllButton.setImageResource(R.drawable.ic_action_playall);
            }

            if (mShowLearned) {
            	if(mCardManager.isLearned()) {
                    learnUpButton.setImageResource(R.drawable.ic_bulb_green);
                    learnDownButton.setImageResource(R.drawable.ic_bulb_off);
            	}
            	else {
                    learnUpButton.setImageResource(R.drawable.ic_bulb_off);
                    learnDownButton.setImageResource(R.drawable.ic_bulb_red);
            	}
            }
        }
        
    }

    /**
     * Logs the asset tree under path recursively. At level 0 children are passed by bare name, so
     * listing from the root gives "category" rather than "/category"; deeper levels prefix the
     * parent, as in "category/x.png". A listing failure is logged and that branch is skipped.
     */
    void displayFiles(AssetManager mgr, String path, int level) {
        Log.v("","enter displayFiles("+path+")");
        try {
            String list[] = mgr.list(path);
            Log.v("","L"+level+": list:"+String.valueOf(Arrays.asList(list)));
            if (list != null) {
                for (int i=0; i<list.length; ++i)
                {
                    if(level>=1)
                        displayFiles(mgr, path + "/" + list[i], level+1);
                    else
                        displayFiles(mgr, list[i], level+1);
                }
            }
        } catch (IOException e) {
            Log.v("","List error: can't list" + path);
        }
    }

    protected void fillWebView(WebView mainWebView, String data) {
        if(mainWebView != null) {
            // The asset base URL lets relative references in the template, such as the category
            // image, resolve against the app's assets.
            mainWebView.loadDataWithBaseURL("file:///android_asset/",
                    data,
                    "text/html",
                    "utf-8",
                    null);
        }
    }

    public void playCurrentCard() {
    	// Reads mCurrentCard without a check, so callers must have a card loaded.
    	Log.d("LearnCardsActivity::playCurrentCard", "" + mCurrentCard.getUniqueId() + "," + mCurrentCard.getSoundFileName());
        // The card's sound file name is looked up in GermanAutoGen.sounds to get the resource id
        // to play. The message card of an empty filter has no sound.
        Integer rid = GermanAutoGen.sounds.get(mCurrentCard.getSoundFileName());
        if (rid != null) {
            PlaySound.play(mContext, rid);
        }
    }
    
    public void screenTouched() {
    }
    
    public void onLeftSwipe() {
        nextCard();
    }

    public void onRightSwipe() {
        previousCard();
    }
    
    
    /**
     * Toggles the side, redraws, and plays the sound only when the card has just turned to its
     * reverse with play-on-flip on.
     */
    public void flipCard() {
        if (mSideShowing == CardSide.FRONT) {
            mSideShowing = CardSide.REVERSE;
        } else {
            mSideShowing = CardSide.FRONT;
        }

        fillData();

        if (mSideShowing == CardSide.REVERSE) {
            if (mPlayOnFlip) {
                playCurrentCard();
            }
        }
    }
    
    public void nextCard() {
        // Only move when there is a next card
        if (!mCardManager.isLast() && !mCardManager.isPackEmpty()) {
            // Do the animation
            mFlipper.setInAnimation(AnimationFactory.inFromRightAnimation());
            mFlipper.setOutAnimation(AnimationFactory.outToLeftAnimation());
            // showNext wraps, so with two WebViews the displayed child alternates 0, 1, 0; it runs
            // before updateCard so fillData writes into the newly shown view.
            mFlipper.showNext();
            mSideShowing = CardSide.FRONT;
            mCardManager.moveToNext();
            updateCard();
        }
    }
    public void previousCard() {
        // Only move when there is a previous card
        if (!mCardManager.isFirst() && !mCardManager.isPackEmpty()) {
            // Do the animation
            mFlipper.setInAnimation(AnimationFactory.inFromLeftAnimation());
            mFlipper.setOutAnimation(AnimationFactory.outToRightAnimation());
            // Same order as nextCard, with the animations mirrored so the card slides in from the
            // left.
            mFlipper.showPrevious();
            mSideShowing = CardSide.FRONT;
            mCardManager.moveToPrevious();
            updateCard();
        }
    }

    /**
     * With a non-empty pack it takes the manager's current card. An empty pack under ALL throws,
     * since onCreate already closes on an empty pack; under a bookmark filter it builds a message
     * card whose text says why nothing matched.
     */
    public void updateCard() {
    	if (!mCardManager.isPackEmpty()) {
    		mCurrentCard = mCardManager.getCurrentCard();
    	}
    	else {
    		String errorString = "";
    		switch(mBookmarkState) {
    		case ALL:
    			throw new RuntimeException("LearnCardsActivity update card -- empty pack in all cards");
            case BOOKMARKED:
            	errorString = "No cards bookmarked";
            	break;
            case NOT_BOOKMARKED:
                errorString = "All cards are bookmarked";
                break;
			default:
				break;
    		}
    		mCurrentCard = new FlashCard("ErrorCard", errorString, errorString, "None", -1, "");
    	}
    	fillData();
    }

    /**
     * Posted by startTimer; each run advances play-all by one step.
     */
    public final Runnable mUpdatePlayAllTask = new Runnable() {
        public void run() {
            playAll();
        }
    };

    public void startTimer(int seconds) {
        Log.d("LearnCardsActivity::startTimer", "entry");
        // Removing first keeps at most one step pending; seconds become milliseconds, so 3 posts
        // after 3000 ms.
        mHandler.removeCallbacks(mUpdatePlayAllTask);
        mHandler.postDelayed(mUpdatePlayAllTask, seconds * 1000);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mUpdatePlayAllTask);
    }


    /**
     * Turns horizontal flings into card moves and ignores vertical ones.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            try {
                // A fling that drifts further than SWIPE_MAX_OFF_PATH vertically is not a swipe.
                if (Math.abs(e1.getY() - e2.getY()) > GlobalPreferences.SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // right to left swipe
                if (e1.getX() - e2.getX() > GlobalPreferences.SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > GlobalPreferences.SWIPE_THRESHOLD_VELOCITY) {
                    LearnCardsActivity.this.onLeftSwipe();
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > GlobalPreferences.SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > GlobalPreferences.SWIPE_THRESHOLD_VELOCITY) {
                    LearnCardsActivity.this.onRightSwipe();
                }
            } catch (Exception e) {
                // Any error during the swipe is logged and dropped, so a bad gesture does not
                // close the screen.
                Log.w("FlashCardSwipeScreenActivity::MyGestureDetector", "Caught exception while performing swipe action, ignored");
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            super.onDown(arg0);
            LearnCardsActivity.this.screenTouched();
            // Returning true reports the down event as handled, so the detector keeps tracking the
            // gesture.
            return true;
        }
    }
}
