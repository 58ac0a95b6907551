/*
 * Application subclass that builds the app's shared card objects once per process and exposes them
 * through static getters and setters. onCreate stores the instance, starts error reporting, and
 * creates the database adapter, the template factory and the content builder from the card-pack
 * asset and image path. initialiseCards must run after onCreate, because it builds the card and
 * quiz managers from those objects. updateGlobalPreferences copies saved user settings into the
 * static GlobalPreferences fields.
 */
package com.quavivex.germanflash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavivex.flashlib.interfaces.ICardManager;
import com.quavivex.flashlib.interfaces.IQuizManager;
import com.quavivex.flashlib.model.CardDBAdapter;
import com.quavivex.flashlib.model.CardDBManager;
import com.quavivex.flashlib.model.ContentBuilder;
import com.quavivex.flashlib.model.QuizDBManager;
import com.quavivex.flashlib.toolbox.HtmlTemplateFactory;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.model.GermanFlashCardManager;
import com.quavivex.germanflash.model.GermanFlashContentBuilder;
import com.quavivex.germanflash.toolbox.ErrorReporter;

public class GermanFlash extends Application
{
    /**
     * Set in onCreate and returned by getContext; it is null until the application object has been
     * created.
     */
    private static GermanFlash mInstance = null;
    static ContentBuilder mContentBuilder;
    static CardDBManager mCardDBManager;
    static QuizDBManager mQuizDbManager;

    static ICardManager mCardManager = null;
    static IQuizManager mQuizManager = null;
    static HtmlTemplateFactory mTemplateFactory;

    static CardDBAdapter mCardDbAdapter;
    static boolean mInitialised = false;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ErrorReporter.getInstance().init(this);
        mCardDbAdapter = new CardDBAdapter(this);
        mTemplateFactory = new HtmlTemplateFactory();
        Log.d("GermanFlash::constructor","setting up contentbuider");
        // The content builder receives the same template factory instance that getTemplateFactory
        // returns.
        mContentBuilder = new GermanFlashContentBuilder(
                GlobalPreferences.CARD_DATA_XML,
                GlobalPreferences.IMAGE_URL_PREFIX,
                mInstance,
                mTemplateFactory
            );
    }

    /**
     * Each manager is created only when none is set, so repeated calls keep the existing managers.
     * A manager injected earlier through setCardManager or setQuizManager is kept; in that case
     * the matching database-manager field stays unset. The new card manager is stored both as a
     * CardDBManager and as an ICardManager.
     */
    public static void initialiseCards(){
        if (mCardManager == null){
            //setup DataBaseManager
            mCardDBManager = new GermanFlashCardManager(mContentBuilder,mCardDbAdapter);
            mCardManager = mCardDBManager ;

        }
        if (mQuizManager == null) {
            mQuizDbManager = new QuizDBManager(mContentBuilder,mInstance);
            setQuizManager(mQuizDbManager);

        }
        // This is set on every call, whether or not anything was created.
        mInitialised = true;
    }

    public static boolean isInitialised(){
        return  mInitialised;
    }

    public static ICardManager getCardManager() {
        return mCardManager;
    }

    public static void setCardManager(ICardManager cardManager) {
        mCardManager = cardManager;
    }

    public static IQuizManager getQuizManager() {
        return mQuizManager;
    }

    public static void setQuizManager(IQuizManager quizManager) {
        mQuizManager = quizManager;
    }

    public static Context getContext(){
        return mInstance;
    }
    public static HtmlTemplateFactory getTemplateFactory(){
        return mTemplateFactory;
    }

    public static CardDBAdapter getCardDbAdapter() {
        return mCardDbAdapter;
    }

    public static void setCardDbAdapter(CardDBAdapter cardDbAdapter) {
        GermanFlash.mCardDbAdapter = cardDbAdapter;
    }

    public static QuizDBManager getQuizDbManager() {
        return mQuizDbManager;
    }

    public static void setQuizDbManager(QuizDBManager quizDbManager) {
        GermanFlash.mQuizDbManager = quizDbManager;
    }

    /**
     * Each key falls back to its given default when it was never saved, so a fresh install gets
     * the fixed defaults here.
     */
    public void updateGlobalPreferences()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());


        prefs.getString("learningTextSizePref", "small");
        String playAllFrontTimePreference = prefs.getString("playAllFrontTimePref", "1");
        String playAllReverseTimePreference = prefs.getString("playAllReverseTimePref", "1");

        boolean bQuizPlaySound = prefs.getBoolean("quizPlaySoundPref", true);
        boolean bUpgradedVersion = prefs.getBoolean("upgraded", false);
        boolean bFirstLaunch = prefs.getBoolean("first_launch", true);
        boolean bQuizShowText = prefs.getBoolean("quizShowTextPref", true);

        GlobalPreferences.UPGRADED_VERSION = bUpgradedVersion;
        GlobalPreferences.FIRST_LAUNCH = bFirstLaunch;
        GlobalPreferences.QUIZ_PLAY_SOUND = bQuizPlaySound;
        GlobalPreferences.QUIZ_SHOW_TEXT = bQuizShowText;

        // Values outside 0 to 19 leave the current setting unchanged: "25" is ignored and "5" is
        // applied. Non-numeric text makes parseInt throw NumberFormatException out of this method,
        // after the boolean settings have already been copied.
        int playAllFrontTime = Integer.parseInt(playAllFrontTimePreference);
        if ((playAllFrontTime >= 0) && (playAllFrontTime < 20))
            GlobalPreferences.PLAY_ALL_FRONT_TIME = playAllFrontTime;

        int playAllReverseTime = Integer.parseInt(playAllReverseTimePreference);
        if ((playAllReverseTime >= 0) && (playAllReverseTime < 20))
            GlobalPreferences.PLAY_ALL_REVERSE_TIME = playAllReverseTime;

    }


}
