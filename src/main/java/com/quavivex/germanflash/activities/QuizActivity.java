package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.flashlib.interfaces.IQuizManager;
import com.quavivex.flashlib.model.CategoryStats;
import com.quavivex.flashlib.model.LearnedStats;
import com.quavivex.flashlib.model.Question;
import com.quavivex.flashlib.model.Score;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.GlobalPreferences;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.model.GermanAutoGen;
import com.quavivex.germanflash.model.GermanFlashContentBuilder;
import com.quavivex.germanflash.toolbox.PlaySound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * QuizActivity. Implements a basic quiz.
 */
public class QuizActivity extends Activity {

	// quiz manager instance
	protected IQuizManager mQuizManager = null;

	// the webview
	protected WebView mWebView = null;

	// buttons for answer
	protected Button answerA_Button;
	protected Button answerB_Button;
	protected Button answerC_Button;
	protected Button answerD_Button;


	// enum for types of possible answers
	protected enum Answer {
		ANSWER_A,
		ANSWER_B,
		ANSWER_C,
		ANSWER_D
	}

	// the correct answer
	protected Answer mCorrectAnswer = null;

	// enum for quiz states
	protected enum QuizState {
        // intro state (before the quiz begins)
		INTRO,
        // in quiz state
		QUIZ,
        // results screen
		RESULTS
	};

	// current state. we start at the intro
	protected QuizState mQuizState = QuizState.INTRO;

	// what answer was given
	@SuppressWarnings("unused")
	protected String mAnswer = null;

	// number of questions that have been answered so far
	protected int mQuestionCount = 0;

	// quiz time, for time based quizes
	protected int mQuizTime;

	// quiz type enum
	protected enum QuizType {
		TIMED,
		ANSWER_LIMIT
	};
	
	// current quiz type,
	protected QuizType mQuizType = QuizType.TIMED;

	// set while an answer's feedback shows, so a second tap is not taken as another answer
	protected boolean mAnswerPending = false;

	// set once this run's score is in the high-score table, so showing the results again, as
	// after a rotation, does not add it twice
	protected boolean mScoreRecorded = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d( "QuizActivity::onCreate" , "Entry" );
		super.onCreate(savedInstanceState);
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// change volume control sliders to music stream
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

		// get a handle to quiz manager
		setQuizManager(GermanFlash.getQuizManager());


		// type of quiz, we use an answer limited quiz
		mQuizType = QuizType.ANSWER_LIMIT;

		// after the answer feedback, clear the buttons and move on to the next question
		mAnswerSelectedDelay = new Runnable() {
			// Runs 400 ms after an answer. The buttons must be reset before moveToNext, so the
			// next question does not start with the previous red and green colours.
			public void run() {
				mAnswerPending = false;
				clearButtonColors(R.drawable.button_quiz);
				mQuizManager.moveToNext();
				updateQuizState();
			}
		};

		// Only the question count and the state name survive recreation. The current question,
		// score and correct answer live in the quiz manager or are rebuilt by showQuizScreen,
		// which refills the buttons.
		if( savedInstanceState != null )
		{
			// restore number of questions that were answered so far
			mQuestionCount = savedInstanceState.getInt("mQuestionCount");

			// restore quiz state
			String quizStateString = savedInstanceState.getString("mQuizState");
			// An unrecognised string leaves mQuizState at its field default of INTRO. The
			// getString call returns null if the key was never written.
			if( quizStateString.equals("INTRO"))
			{
				mQuizState = QuizState.INTRO;
			}
			else if( quizStateString.equals("QUIZ"))
			{
				mQuizState = QuizState.QUIZ;
			}
			else if( quizStateString.equals("RESULTS"))
			{
				mQuizState = QuizState.RESULTS;
				mScoreRecorded = true;
			}

			//  restore ui
			showQuizScreen();
		}
		else
		{
			// begin the quiz
			startQuiz();
		}
	}


	@Override
	public void onResume() {
		Log.d( "QuizActivity::onResume" , "Entry" );
		super.onResume();
	}	


	/**
	 * Callback used to save the activity state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save questions answered so far
		outState.putInt("mQuestionCount", mQuestionCount);

		// save our quiz state
		switch(mQuizState)
		{
		case INTRO:
			outState.putString ("mQuizState", "INTRO" );
			break;
		case QUIZ:
			outState.putString ("mQuizState", "QUIZ" );
			break;
		case RESULTS:
			outState.putString ("mQuizState", "RESULTS" );			
			break;
		}
	}


	// begin a new quiz
	public void startQuiz()
	{
		mQuestionCount = 0;
		mQuizState = QuizState.INTRO;
		mScoreRecorded = false;

		// reset quiz manager
		mQuizManager.resetQuiz();

		// update state
		updateQuizState();
	}

	public void fillData() {

		HashMap<String,String> resultsMap = new HashMap<String,String>();

		Question question = mQuizManager.getCurrentQuestion();

        // if user wishes to see text in quiz they have the option to enable in settings
        String quizPhrase = getString(R.string.phrase_off);
        // The file name is built before the state check. getCurrentQuestion must therefore return
        // a card even outside the QUIZ state, or this line throws.
        String categoryImageFileName = "file:///android_asset/category/ic_category_" + question.getFlashCard().getCategory().toLowerCase() + ".png";

		if( mQuizManager != null && mQuizState == QuizState.QUIZ )
		{
            // quiz screen
            if( GlobalPreferences.QUIZ_SHOW_TEXT )
            {
                quizPhrase = question.getQuestion();
            }

            resultsMap.put("phrase", quizPhrase);
            // category_image
            resultsMap.put("category_image", categoryImageFileName);

			// fill webview
			String html = GermanFlash.getTemplateFactory().getTemplate("phrase").buildTemplate( resultsMap );
			fillWebView( html );

			
			// play the sound, if enabled
			if( GlobalPreferences.QUIZ_PLAY_SOUND )
			{
				if(question.getFlashCard().getSoundFileName() != null) {
                    // The map value is unboxed, so a sound file name missing from
                    // GermanAutoGen.sounds throws here instead of skipping the sound.
                    int rid = GermanAutoGen.sounds.get(question.getFlashCard().getSoundFileName());
                    PlaySound.play(this, rid);
                }
			}
			
			setQuestionText(question);
		}
	}	


	// helper method to hide the timer
	protected void setTimerVisibility(int viewState)
	{
		TextView textView = (TextView)findViewById(R.id.quiz_time);
		textView.setVisibility(viewState);
	}

	/**
	 * update the info bar 
	 */
	public void setInfoBar( int score, int seconds, int minutes )
	{
		Log.d( "QuizActivity::setInfoBar" , "Score=" + score );

		TextView textView = (TextView)findViewById(R.id.quiz_time);
        textView.setTextColor(getResources().getColor(R.color.timer_color));
        // The timer view is reused as a progress counter, shown as questions answered out of 20.
        // The seconds and minutes parameters are not read.
        textView.setText(mQuestionCount + "/" + GlobalPreferences.QUIZ_SIZE);

        TextView scoreTextView = (TextView)findViewById(R.id.quiz_score_textview);
        scoreTextView.setTextColor(getResources().getColor(R.color.timer_color));
        scoreTextView.setText("Score:"+Integer.toString(score));
	}

	
	// Show quiz screen
	protected void showQuizScreen() {
		// set quiz layout
		setContentView( R.layout.layout_quiz);

		// set our webview
		setWebView( (WebView)findViewById( R.id.quiz_webview ));

		// setup button handlers
		setupButtons();
		
		// update state
		updateQuizState();
	}
	
	
	// show results screen
	protected void showResultsScreen() {

		// set quiz layout
		setContentView( R.layout.layout_quiz_results);

		// set our webview
		setWebView( (WebView)findViewById( R.id.quiz_webview_results));


		// look up the category image and text views
		ImageView quizImage = (ImageView) findViewById(R.id.quiz_image);
        TextView categoryTv = (TextView) findViewById(R.id.quiz_level_unlocked);
        TextView categoryMessageTv = (TextView) findViewById(R.id.quiz_level_message);

        String category;
        // obtain the image for the category which was unlocked
        if( GermanFlash.getQuizDbManager().getCurrentCategoryScore() < GlobalPreferences.QUIZ_CATEGORY_UNLOCK )
        {
            // the current category is still locked. Use the quiz manager category
            category = GermanFlash.getQuizManager().getCurrentCategory();
            categoryMessageTv.setText("Current Category");
            categoryMessageTv.setBackgroundColor(getResources().getColor(R.color.gray));
            categoryTv.setText(category + " (" + GermanFlash.getQuizDbManager().getCurrentCategoryScore() + " Learned)");
        }
        else
        {
            category = GermanFlash.getQuizManager().getNextCategory();
            categoryMessageTv.setBackgroundColor(getResources().getColor(R.color.orange));
            categoryMessageTv.setText("New Category Unlocked");
            categoryTv.setText(category);
        }

        // If the name matches more than one entry, the last match wins. A name with no match
        // leaves found at -1.
        int found = -1;
        for( int i = 0; i < GlobalPreferences.learnCategoryOrder.length; i++ )
        {
            if( GlobalPreferences.learnCategoryOrder[i].equals(category.toLowerCase()) )
                found = i;
        }

        // The last entry of categoryThumbIds is the default image. An index that matches only that
        // slot also falls back to the default.
        if( found >= 0 && found < (GlobalPreferences.categoryThumbIds.length - 1))
        {
            quizImage.setImageResource(GlobalPreferences.categoryThumbIds[found]);
        }
		else {
            // default image
			quizImage.setImageResource(GlobalPreferences.categoryThumbIds[GlobalPreferences.categoryThumbIds.length-1]);
        }

		
		String html = "";

		// setup buttons
		Button quizButton = (Button) findViewById( R.id.quiz_main_menu );
		quizButton.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		} );

		Button requizButton = (Button) findViewById( R.id.quiz_requiz);
		requizButton.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				startQuiz();
			}
		} );
		

		int score = mQuizManager.getScore();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String nameFromSettings = prefs.getString("username", "Me");
        LearnedStats stats = GermanFlash.getCardManager().getLearnedStats();
		// The high score is recorded before the table is built, so the table can include this run,
		// and only once a run. The name defaults to "Me" when no username has been saved.
		if( !mScoreRecorded )
			mQuizManager.addHighScore( new Score( nameFromSettings, mQuizManager.getCategory(), score ), stats.learned);
		mScoreRecorded = true;
		html = getHighScoreTable( score, nameFromSettings );
		fillWebView( html );

		// set the info bar
		setInfoBar(score, 0, 0);
	}

	/**
	 * update quiz state
	 */
	protected void updateQuizState()
	{
		// update state
		switch(mQuizState)
		{
		// INTRO shows the intro layout and then moves straight to QUIZ. The start button calls
		// showQuizScreen, which re-enters this switch in the QUIZ state.
		case INTRO:
			showIntroScreen();
			mQuizState = QuizState.QUIZ;
			break;
		case QUIZ:
			// check question count
			if( mQuestionCount >= GlobalPreferences.QUIZ_SIZE )
			{
				// QUIZ_SIZE is also the "/20" of setInfoBar; the intro text names the same number.
				mQuizState = QuizState.RESULTS;

				// show the results
				updateQuizState();
			}
			else
			{
				// set the info bar
				setInfoBar(mQuizManager.getScore(), 0, 0);
				this.fillData();
			}
			break;
		case RESULTS:

			// show the results screen
			showResultsScreen();

			break;
		}
	}

	// display the intro screen
	protected void showIntroScreen() {

		// set quiz layout
		setContentView( R.layout.layout_quiz_intro);

		// set our webview
		setWebView( (WebView)findViewById( R.id.quiz_webview_intro ));

		// setup button handler
		Button startButton = (Button) findViewById( R.id.quiz_button_start );
		startButton.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				showQuizScreen();
			}
		} );
		
		String html = "";
		
		String introText = "<div style=\"text-align: center;\">";


		String firstBody = "  Answer 20 questions in top topic to unlock next topic. <br/></div>";


        String greenBulbImage = "<img align=\"centre\" src=\"file:///android_asset/category/ic_bulb_green.png\" width=\"30\" height=\"30\" border=\"0\" />";
        String redBulbImage =  "<img align=\"centre\" src=\"file:///android_asset/category/ic_bulb_red.png\" width=\"30\" height=\"30\" border=\"0\" />";
        String offBulbImage = "<img align=\"centre\" src=\"file:///android_asset/category/ic_bulb_off.png\" width=\"30\" height=\"30\" border=\"0\" />";

		String introScore = "<table width=\"100%\"><tr><td></td><td align=\"center\">"+greenBulbImage+"</td><td align=\"center\">"+redBulbImage+" </td><td align=\"center\">" +offBulbImage+ " </td></tr>";

        // Categories are listed in reverse order, from the last unlocked back to the first.
        List<String>  unlockedCategories = GermanFlashContentBuilder.getUnlockedCategories();

        CategoryStats stats = mQuizManager.getCategoryStats();

        if( unlockedCategories != null ) {

            for (int i = unlockedCategories.size() - 1; i >= 0; i--) {


                Log.d("QuizActivity::showIntroScreen", "Unlocked category::" + unlockedCategories.get(i));

                int learnedCount = 0;
                // A category missing from any of the three count maps is shown as 0 rather than
                // failing on unboxing a null.
                if (stats.categoryLearnedCounts.containsKey(unlockedCategories.get(i))) {
                    learnedCount = stats.categoryLearnedCounts.get(unlockedCategories.get(i));
                } else {
                    Log.w("QuizActivity::showIntroScreen", "learnedcounts not key, assuming 0" + unlockedCategories.get(i));
                }
                int forgotCount = 0;
                if (stats.categoryForgotCounts.containsKey(unlockedCategories.get(i))) {
                    forgotCount = stats.categoryForgotCounts.get(unlockedCategories.get(i));
                } else {
                    Log.w("QuizActivity::showIntroScreen", "forgotcounts not key, assuming 0" + unlockedCategories.get(i));
                }
                int toLearnCount = 0;
                if (stats.categoryUnlearnedCounts.containsKey(unlockedCategories.get(i))) {
                    toLearnCount = stats.categoryUnlearnedCounts.get(unlockedCategories.get(i));
                } else {
                    Log.w("QuizActivity::showIntroScreen", "forgotcounts not key, assuming 0" + unlockedCategories.get(i));
                }


                // Asset names are built from the category string as given, with no lower-casing.
                // In fillData, by contrast, the category is lower-cased before building the file
                // name.
                String categoryFileName = "file:///android_asset/category/ic_category_" + unlockedCategories.get(i) + ".png";
                String categoryImage = "<img align=\"centre\" src=\"" + categoryFileName + "\" width=\"30\" height=\"30\" border=\"0\" />";

                // dynamic category scores
                introScore += "<tr><td>" + categoryImage + "</td><td align=\"center\">" + learnedCount + "</td><td align=\"center\">" + forgotCount + "</td><td align=\"center\">" + toLearnCount + "</td></tr>";
            }
        }

		introScore += "</table>";



		firstBody += introScore;

		introText += firstBody;

		html =	GermanFlash.getTemplateFactory().getDefaultTemplate( introText );		

		// fill the webview
		fillWebView( html );
	}
	
	
	// check the answer
	public boolean checkAnswerWithUpdate( Answer guess ) 
	{

        boolean correctAnswer = false;
		// The card id is read before any database update, so all the score changes below apply to
		// the question on screen.
		int cardId = mQuizManager.getCurrentQuestion().getCardId();
		
		
		// A correct guess marks the card learned and increments its up score. A wrong guess marks
		// it forgotten and increments its down score. Each score is a read-then-write on the card
		// adapter.
		if( checkAnswer( guess ) )
		{
			GermanFlash.getCardDbAdapter().learnCard( cardId );
			
			// increment the flash card application score
			int upScore = GermanFlash.getCardDbAdapter().getUpScore(cardId);
			++upScore;

			GermanFlash.getCardDbAdapter().setUpScore(cardId, upScore);

			correctAnswer = true;
			
			// increment the category count of the corresponding answer
			updateCurrentCategoryScore( mQuizManager.getCurrentQuestion().getFlashCard().getCategory() );
		}
		else
		{
			GermanFlash.getCardDbAdapter().forgetCard( cardId );
			
			
			// increment the flash card application score
			int downScore = GermanFlash.getCardDbAdapter().getDownScore(cardId);
			++downScore;

			GermanFlash.getCardDbAdapter().setDownScore(cardId, downScore);
		}

		return correctAnswer;
	}


	// check the answer
	protected boolean checkAnswer( Answer guess )
	{
		// Enum identity comparison, so a null guess matches only while mCorrectAnswer is still
		// null.
		return ( mCorrectAnswer == guess );
	}	


	// setup the buttons
	protected void setupButtons() {

		// set listener for button a
		answerA_Button = (Button) findViewById( R.id.quiz_btn1 );
		answerA_Button.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				if( mAnswerPending ) return;

                if (checkAnswerWithUpdate( Answer.ANSWER_A ) == false )
                    answerA_Button.setBackgroundResource(R.drawable.button_wrong_quiz);

				// show then correct answer feedback
				answerSelected( Answer.ANSWER_A );

                showCorrectAnswer(R.drawable.button_correct_quiz);
			}
		} );

		// set listener for button b
		answerB_Button = (Button) findViewById( R.id.quiz_btn2 );
		answerB_Button.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				if( mAnswerPending ) return;
                if (checkAnswerWithUpdate(Answer.ANSWER_B) == false )
                    answerB_Button.setBackgroundResource(R.drawable.button_wrong_quiz);

				// show then correct answer feedback
				answerSelected( Answer.ANSWER_B );

                showCorrectAnswer(R.drawable.button_correct_quiz);


			}
		} );

		// set listener for button c
		answerC_Button = (Button) findViewById( R.id.quiz_btn3 );
		answerC_Button.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				if( mAnswerPending ) return;
                if (checkAnswerWithUpdate(Answer.ANSWER_C ) == false )
                    answerC_Button.setBackgroundResource(R.drawable.button_wrong_quiz);

				// show then correct answer feedback
				answerSelected( Answer.ANSWER_C );

                showCorrectAnswer(R.drawable.button_correct_quiz);


			}
		} );

		// set listener for button d
		answerD_Button = (Button) findViewById( R.id.quiz_btn4 );
		answerD_Button.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				if( mAnswerPending ) return;
                if (checkAnswerWithUpdate(Answer.ANSWER_D ) == false)
                    answerD_Button.setBackgroundResource(R.drawable.button_wrong_quiz);

                // show then correct answer feedback
				answerSelected( Answer.ANSWER_D );

                showCorrectAnswer(R.drawable.button_correct_quiz);

			}
		} );
	}

	// runnable for delaying the move to the next question for a little bit for visual feedback
	protected Runnable mAnswerSelectedDelay;

	// clear colour of button
	protected void clearButtonColors(int drawableIdClearButton) {
		answerA_Button.setBackgroundResource( drawableIdClearButton );
		answerB_Button.setBackgroundResource( drawableIdClearButton );
		answerC_Button.setBackgroundResource( drawableIdClearButton );
		answerD_Button.setBackgroundResource( drawableIdClearButton );

	}

	// set webview
	public void setWebView( WebView webview ) {
		mWebView = webview;
	}

	public void setQuizManager( IQuizManager quizManager ) {
		mQuizManager = quizManager;
	}
	
	// fill webview with the given html
	protected void fillWebView( String contents ) {
		if( mWebView != null ) {
			mWebView.loadDataWithBaseURL("file:///android_asset/", contents, "text/html", "utf-8", null);
		}
	}



	// set the question text
	protected void setQuestionText( Question question )
	{
		// Set the buttons with the answers
		String[] answers = question.getWrongAnswers();
		List<String> allAnswers = new ArrayList<String>();

        // Set the correct answer
        String correctAnswer = question.getCorrectAnswer();

		for( String ans: answers )
		{
			allAnswers.add(ans);
		}
		allAnswers.add(correctAnswer);


		// Shuffle the answers (randomly)
		Collections.shuffle(allAnswers);


		// With fewer than four answers, the buttons keep their previous texts. However,
		// mCorrectAnswer is still set from the shuffled list.
		if( allAnswers.size() >= 4 )
		{
			answerA_Button.setText(allAnswers.get(0));
            answerB_Button.setText(allAnswers.get(1));
            answerC_Button.setText(allAnswers.get(2));
            answerD_Button.setText(allAnswers.get(3));
        }


		// If several answers equal the correct one, the last position wins. An index above 3
		// leaves mCorrectAnswer unchanged from the previous question.
		int answerIndex = 0;
		for( int i = 0; i < allAnswers.size(); i++ )
          if( allAnswers.get(i).equals(correctAnswer) ) {
        	answerIndex = i;
          }


		switch( answerIndex)
		{
		case 0:
			mCorrectAnswer = Answer.ANSWER_A;
			break;
		case 1:
			mCorrectAnswer = Answer.ANSWER_B;
			break;
		case 2:
			mCorrectAnswer = Answer.ANSWER_C;
			break;
		case 3:
			mCorrectAnswer = Answer.ANSWER_D;
			break;
		}
	
		Log.d("QuizActivity::setQuestionText", "answerIndex" + answerIndex + "mCorrectAnswer:" + mCorrectAnswer);

	}

	// this method is called when we've selected an answer.
	// feedback is given to the user. after a short delay the next question is displayed
	protected void answerSelected( Answer answer ) {

		// The delay posts before mQuestionCount is incremented. Because the runnable runs later on
		// the UI thread, updateQuizState still sees the new count. Taps during the 400 ms are
		// ignored by the buttons until the runnable clears mAnswerPending.
		mAnswerPending = true;
		new Handler().postDelayed(mAnswerSelectedDelay, 400);

        // This counter drives the QUIZ_SIZE limit in updateQuizState and the "n/20" shown by
        // setInfoBar.
        ++mQuestionCount;

		// checkAnswer compares against mCorrectAnswer. That value only changes in setQuestionText,
		// which runs after the delayed runnable, so it still holds this question's answer here.
		if( checkAnswer( answer )){
            mQuizManager.correctAnswer();
        } else{
			// wrong answer given
            mQuizManager.wrongAnswer();
        }
	}

    public void showCorrectAnswer(final int correctAnswerDrawableId)
    {
        // This switch throws if mCorrectAnswer is still null, meaning no question has been set up
        // yet.
        switch (mCorrectAnswer) {
            case ANSWER_A:
                answerA_Button.setBackgroundResource(correctAnswerDrawableId);
                break;
            case ANSWER_B:
                answerB_Button.setBackgroundResource(correctAnswerDrawableId);
                break;
            case ANSWER_C:
                answerC_Button.setBackgroundResource(correctAnswerDrawableId);

                break;
            case ANSWER_D:
                answerD_Button.setBackgroundResource(correctAnswerDrawableId);
                break;
        }
    }

	
	private String getHighScoreTable( int score, String userName )
	{
		
		List<Score> scores = mQuizManager.getHighScores();
		HashMap<String,String> resultsMap = new HashMap<String,String>();
			
		// generate highscore table html
		String highscoreTable = "<table border=\"0\" width=\"200\" cellpadding=\"1\" cellspacing=\"1\">";
        String scoreStr, nameStr;
        int position = 1;
        boolean tie = false;
		for( Score s: scores )
		{
            // Only the first entry that matches both this score and this name is highlighted
            // green. The tie flag stops later identical rows from also being highlighted.
            if( s.mScore == score && s.mName.equals(userName) && tie == false )
			{
                tie = true;
            	// users score. highlight the name
            	scoreStr = Integer.toString( s.mScore );
                nameStr = "<font color=\"green\">" + s.mName + "</font>";
			}
            else
            {
                scoreStr = Integer.toString( s.mScore );
                nameStr =  s.mName;

			}
			
			// add up scores
			highscoreTable += " <tr> " + " <td align=\"left\">" + position + "-</td> " + " <td align=\"left\"> " + scoreStr + " pts</td>" +  " <td align=\"left\"> " + nameStr + "</td>" + "</tr>";

            ++position;

		}

        highscoreTable += "</table>";

		resultsMap.put("score_image", "file:///android_asset/images/yourscore.png");
		resultsMap.put("high_score_image", "file:///android_asset/images/highscores.png");
		resultsMap.put("score", Integer.toString(score));
		resultsMap.put("high_score_table", highscoreTable );

		String html = GermanFlash.getTemplateFactory().getTemplate("quizResults").buildTemplate(resultsMap);

		return html;
	}


    public void updateCurrentCategoryScore(String cardCategory)
    {
        Log.d("QuizActivity::updateCategoryScore", "cardCategory =" + cardCategory + "," + GermanFlash.getQuizManager().getCurrentCategory().toLowerCase() );

        // update the current category score
        if( cardCategory.toLowerCase().equals(GermanFlash.getQuizManager().getCurrentCategory().toLowerCase()) ) {
            GermanFlash.getQuizManager().setCurrentCategoryScore(GermanFlash.getQuizManager().getCurrentCategoryScore() + 1);
        }


    }

}
