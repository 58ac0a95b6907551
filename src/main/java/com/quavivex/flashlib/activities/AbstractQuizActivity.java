/*
 * Runs a three-phase quiz (countdown intro, timed or answer-limited questions, then results),
 * driven by a once-per-second runnable on a static Handler. mUpdateTimeTask turns the time since
 * mStartTime into minutes and seconds and passes them to updateQuizState, which moves INTRO to
 * QUIZ after the countdown and QUIZ to RESULTS when time or answers run out. fillData loads the
 * current question into the WebView and shuffles its answers onto four buttons, recording the
 * correct one for checkAnswer. Subclasses do the screen updates through the abstract methods; the
 * manager and buttons must be set before startQuiz.
 */
package com.quavivex.flashlib.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quavivex.flashlib.interfaces.IQuizManager;
import com.quavivex.flashlib.model.Question;
import com.quavivex.flashlib.toolbox.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractQuizActivity extends Activity {

    protected enum QuizState {INTRO, QUIZ, RESULTS};
    protected enum Answer {ANSWER_A, ANSWER_B, ANSWER_C, ANSWER_D};
    protected enum QuizType {TIMED, ANSWER_LIMIT};

    protected IQuizManager mQuizManager = null;
    protected WebView mWebView = null;

    protected Button answerA_Button;
    protected Button answerB_Button;
    protected Button answerC_Button;
    protected Button answerD_Button;

    protected Answer mCorrectAnswer = null;
    protected QuizState mQuizState = QuizState.INTRO;
    protected String mAnswer = null;
    protected int mQuestionCount = 0;
    protected int mQuizTime;
    protected QuizType mQuizType = QuizType.TIMED;

    protected Runnable mAnswerSelectedDelay;
    private long mStartTime = 0L;
    /**
     * One Handler serves every instance; stopTimer removes only this instance's mUpdateTimeTask,
     * so other instances' ticks are untouched.
     */
    private static final Handler mHandler = new Handler();


    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while paused; nothing in this class restarts them on resume.
        stopTimer();
    }

    protected abstract void setupButtons();
    protected abstract void setInfoBar(int score, int seconds, int minutes);
    protected abstract void setTimerVisibility(int visibility);
    protected abstract void setOptionsVisibility(int visibility);
    protected abstract void showResultsScreen();
    protected abstract void showIntroScreen(String text);

    public void setQuizTime(int quizTime) { mQuizTime = quizTime; }

    public void fillData() {
        if (mQuizManager != null) {
            Question question = mQuizManager.getCurrentQuestion();
            String cardContents = question.getQuestion();
            // Once in RESULTS the WebView keeps its content, but the button texts and
            // mCorrectAnswer are still refreshed below.
            if (mQuizState != QuizState.RESULTS) {
                fillWebView(cardContents);
            }
            setQuestionText(question);
        }
    }

    public void setWebView(WebView webview) {
        mWebView = webview;
    }

    public void setQuizManager(IQuizManager quizManager) {
        mQuizManager = quizManager;
    }

    protected void fillWebView(String cardContents) {
        if (mWebView != null) {
            // The asset base URL lets relative links in the card HTML load files from the app's
            // assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/", cardContents, "text/html", "utf-8", null);
        }
    }

    protected boolean checkAnswer(Answer theAnswer) {
        return (mCorrectAnswer == theAnswer);
    }

    protected void setButtonVisibility(int visibility) {
        answerA_Button.setVisibility(visibility);
        answerB_Button.setVisibility(visibility);
        answerC_Button.setVisibility(visibility);
        answerD_Button.setVisibility(visibility);
    }

    protected void startQuiz() {
        mQuizState = QuizState.INTRO;
        setButtonVisibility(View.GONE);
        setOptionsVisibility(View.GONE);
        mQuizManager.resetQuiz();
        // The timer starting at zero drives the intro countdown in updateQuizState.
        startTimer();
    }

    public void showCorrectAnswer(int correctDrawable) {

        // mCorrectAnswer is set by setQuestionText; switching on it while still null throws
        // NullPointerException.
        switch (mCorrectAnswer) {
            case ANSWER_A:
                answerA_Button.setBackgroundResource(correctDrawable);
                break;
            case ANSWER_B:
                answerB_Button.setBackgroundResource(correctDrawable);
                break;
            case ANSWER_C:
                answerC_Button.setBackgroundResource(correctDrawable);
                break;
            case ANSWER_D:
                answerD_Button.setBackgroundResource(correctDrawable);
                break;
        }
    }

    protected void clearButtonColors(int defaultDrawable) {
        answerA_Button.setBackgroundResource(defaultDrawable);
        answerB_Button.setBackgroundResource(defaultDrawable);
        answerC_Button.setBackgroundResource(defaultDrawable);
        answerD_Button.setBackgroundResource(defaultDrawable);
    }

    protected void setQuestionText(Question question) {
        String[] incorrectAnswers = question.getWrongAnswers();
        List<String> answerList = new ArrayList<String>();
        String correctAnswer = question.getCorrectAnswer();

        for (String answer : incorrectAnswers)
            answerList.add(answer);
        answerList.add(correctAnswer);

        // With five wrong answers the list holds six; if the correct one lands at index 5, the
        // swap below moves it to a random index from 0 to 3.
        Collections.shuffle(answerList);
        // Only four choices are shown, so a correct answer shuffled past them takes a random
        // place among the four.
        int shownIndex = answerList.indexOf(correctAnswer);
        if (shownIndex > 3)
            Collections.swap(answerList, shownIndex, (int) (Math.random() * 4));

        // With fewer than four answers the buttons keep their previous texts, though
        // mCorrectAnswer is still recomputed below.
        if (answerList.size() >= 4) {
            answerA_Button.setText(answerList.get(0));
            answerB_Button.setText(answerList.get(1));
            answerC_Button.setText(answerList.get(2));
            answerD_Button.setText(answerList.get(3));
        }
        // figure out where correct answer is after shuffle
        int answerIndex = 0;
        // Only the four shown slots are searched; if the correct answer is not among them,
        // answerIndex stays 0 and ANSWER_A is recorded.
        for (int i = 0; i < Math.min(answerList.size(), 4); i++) {
            if (answerList.get(i).equals(correctAnswer))
                answerIndex = i;
        }
        switch (answerIndex) {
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


    /**
     * In INTRO, secs 0, 1 and 2 show "3", "2", "1", secs 3 shows "GO!", and secs 4 switches to
     * QUIZ.
     */
    protected void updateQuizState(int secs, int minutes, int quizTime) {

        switch (mQuizState) {
            case INTRO: {
                if (secs < 3) {
                    showIntroScreen(Integer.toString(3 - secs));
                } else if (secs == 3) {
                    showIntroScreen("GO!");
                } else {
                    mQuizState = QuizState.QUIZ;
                    // Stopping then starting resets mStartTime, so quiz time counts from zero, not
                    // from the start of the intro.
                    stopTimer();
                    startTimer();
                    setTimerVisibility(View.VISIBLE);
                    setButtonVisibility(View.VISIBLE);
                    mQuestionCount = 0;
                    fillData();
                }
                break;
            }
            case QUIZ:
                // For TIMED, quizTime is compared against the whole elapsed seconds, minutes
                // included. ANSWER_LIMIT ends after 30 selected answers.
                if (mQuizType == QuizType.TIMED && minutes * 60 + secs >= quizTime || mQuizType == QuizType.ANSWER_LIMIT && mQuestionCount >= 30) {
                    stopTimer();
                    mQuizState = QuizState.RESULTS;
                    // The timer is already stopped, so no later tick would reach the RESULTS
                    // branch; this call runs it at once.
                    updateQuizState(1, 0, quizTime);  // force instant update into RESULTS mode
                } else {
                    setInfoBar(mQuizManager.getScore(), secs, minutes);
                }
                break;
            case RESULTS:
                setButtonVisibility(View.GONE);
                setTimerVisibility(View.GONE);
                setOptionsVisibility(View.VISIBLE);
                showResultsScreen();
                break;
        }
    }

    protected void answerSelected(Answer theAnswer) {

        // run the answer-selected action after a short delay. It runs 400 ms later, after the
        // count and score below have already been updated.
        new Handler().postDelayed(mAnswerSelectedDelay, 400);

        // The count decides the 30-answer limit checked in the QUIZ branch on the next tick.
        mQuestionCount++;

        if (checkAnswer(theAnswer)) {
            mQuizManager.correctAnswer();
        } else {
            mQuizManager.wrongAnswer();
        }
    }

    public void startTimer() {
        Log.d("QuizActivity::startTimer", "entry");
        mStartTime = SystemClock.uptimeMillis();
        // Removing first leaves at most one pending copy, so repeated startTimer calls do not
        // speed up the ticks.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 0);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    public final Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long start = mStartTime;
            long millis = SystemClock.uptimeMillis() - start;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds     = seconds % 60;

            // The next run is placed at the next whole second measured from start, e.g. at 2.3 s
            // elapsed it runs at start+3000, so ticks don't drift. It is posted before
            // updateQuizState, so a stopTimer inside that call cancels it.
            mHandler.postAtTime(this, start + (((minutes * 60 + seconds + 1) * 1000)));
            updateQuizState(seconds, minutes, mQuizTime);
        }
    };

}
