/*
 * Builds a two-category preference screen in code: two list preferences for play-all timing, then
 * two quiz checkboxes and a text field for the high-score name, each value written under its key.
 */
package com.quavivex.germanflash.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.quavivex.germanflash.R;

/**
 * Settings screen, built in code, for the preferences that GermanFlash.updateGlobalPreferences
 * and the quiz read; the main menu applies them when it resumes.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen from the activity's own preference manager stores values in the app's default
		// shared preferences, the same store the purchase screen writes its flag to.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(root);

		PreferenceCategory learning = new PreferenceCategory(this);
		learning.setTitle(R.string.Preferences_Layout_Learning);
		root.addPreference(learning);
		// Both timing lists share one pair of entry and value arrays; only the key and texts
		// differ.
		learning.addPreference(timePreference("playAllFrontTimePref",
				R.string.Preferences_Layout_PlayAll_Front_Time, R.string.Preferences_Layout_PlayAll_Front_Time_Summary));
		learning.addPreference(timePreference("playAllReverseTimePref",
				R.string.Preferences_Layout_PlayAll_Reverse_Time, R.string.Preferences_Layout_PlayAll_Reverse_Time_Summary));

		PreferenceCategory quiz = new PreferenceCategory(this);
		quiz.setTitle(R.string.Preferences_Layout_Quiz);
		root.addPreference(quiz);
		quiz.addPreference(checkBoxPreference("quizPlaySoundPref",
				R.string.Preferences_Quiz_Play_Sound, R.string.Preferences_Quiz_Play_SoundSummary));
		quiz.addPreference(checkBoxPreference("quizShowTextPref",
				R.string.Preferences_Quiz_Show_Text, R.string.Preferences_Quiz_Show_TextSummary));

		EditTextPreference userName = new EditTextPreference(this);
		userName.setKey("username");
		userName.setTitle("User name");
		userName.setSummary("Your name in the high-score table");
		userName.setDefaultValue("Me");
		quiz.addPreference(userName);
	}

	private ListPreference timePreference(String key, int title, int summary) {
		ListPreference pref = new ListPreference(this);
		pref.setKey(key);
		pref.setTitle(title);
		pref.setSummary(summary);
		pref.setEntries(R.array.timeArray);
		pref.setEntryValues(R.array.timeValues);
		// The default is the string "1", so it is selected only if that string is among
		// R.array.timeValues; ListPreference stores the chosen entry value as a string.
		pref.setDefaultValue("1");
		return pref;
	}

	private CheckBoxPreference checkBoxPreference(String key, int title, int summary) {
		CheckBoxPreference pref = new CheckBoxPreference(this);
		pref.setKey(key);
		pref.setTitle(title);
		pref.setSummary(summary);
		// Checked by default, so sound and text count as on while no value is stored for the key.
		pref.setDefaultValue(true);
		return pref;
	}
}
