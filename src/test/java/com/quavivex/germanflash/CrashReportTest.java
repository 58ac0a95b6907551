/*
 * Checks the crash-report flow. An uncaught exception on an app thread goes to the ErrorReporter
 * default handler, which leaves one report file in the app's files directory. When the menu
 * starts, a dialog asks about the report. Answering OK starts a chooser over a mail intent holding
 * the report text and deletes the file; answering No deletes it and starts nothing.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.toolbox.ErrorReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		// A crash on a thread of the app goes to the handler that GermanFlash installed.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
		// The thread's exception is never caught, so it reaches the default handler on that
		// thread.
		Thread crashing = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("card pack broken");
			}
		});
		crashing.start();
		// join returns only after the thread has ended, when the handler has already run and
		// written its file.
		crashing.join();
		assertEquals(1, reports().length);
	}

	private static File[] reports() {
		// listFiles returns every file in the files directory, so the counts assume it holds
		// nothing but reports.
		return RuntimeEnvironment.getApplication().getFilesDir().listFiles();
	}

	private static AlertDialog askOnNextStart(MainMenuActivity menu) {
		// The loading dialog comes after it
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Matching on the message picks the crash question out of the shown dialogs, skipping
			// the loading dialog and any closed ones.
			if (dialog instanceof AlertDialog && dialog.isShowing() && menu.getString(R.string.CrashReport_Oops)
					.equals(String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no crash report question");
	}

	@Test
	public void okMailsTheReportAndRemovesIt() {
		MainMenuActivity menu = AppTestSupport.startMenu();
		askOnNextStart(menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();

		// The chooser wraps the mail intent, which carries the recipient, the CrashReport_Title
		// subject and a body containing the exception's class and message.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(menu.getString(R.string.CrashReport_Title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: card pack broken"));
		assertEquals(0, reports().length);
	}

	@Test
	public void noRemovesTheReportWithoutMail() {
		MainMenuActivity menu = AppTestSupport.startMenu();
		askOnNextStart(menu).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();

		// No activity is started, and the report is still removed.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(0, reports().length);
	}
}
