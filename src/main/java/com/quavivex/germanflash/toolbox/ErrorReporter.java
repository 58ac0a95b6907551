/*
 * Keeps one shared reporter that, once init has run, turns each uncaught exception into a text
 * file of time, app version, device and stack trace, then lets the earlier handler run. Later
 * calls find those files by their suffix to test for, mail and delete them; getErrorFiles is the
 * one lookup all three share.
 */
package com.quavivex.germanflash.toolbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Crash reporter: installed as the default uncaught-exception handler, it saves each crash as a
 * report file in the app's files dir and hands the exception on to the handler it replaced. On the
 * next start the main menu offers to mail the reports to the developer.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String SUPPORT_EMAIL = "support@mail.example";
	private static final String REPORT_SUFFIX = ".stacktrace";

	/**
	 * Created lazily by getInstance and kept for the process, so every caller shares one previous
	 * handler and one context.
	 */
	private static ErrorReporter mInstance = null;
	private Thread.UncaughtExceptionHandler mPreviousHandler;
	private Context mContext;

	public static ErrorReporter getInstance() {
		if (mInstance == null) {
			mInstance = new ErrorReporter();
		}
		return mInstance;
	}

	/**
	 * Must run before a crash is reported, since saveReport reads mContext for the version and
	 * files dir; a repeat call only replaces the context.
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installed once: a second init must not make this handler hand on to itself.
		if (current != this) {
			mPreviousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		saveReport(e);
		// With no earlier handler the exception stops here once the report is saved.
		if (mPreviousHandler != null) {
			mPreviousHandler.uncaughtException(thread, e);
		}
	}

	private void saveReport(Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		String version = "unknown";
		try {
			// A missing package leaves the version as "unknown" rather than failing the report.
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nf) {
			Log.w("ErrorReporter::saveReport", "No package info");
		}
		String report = "Time: " + new Date() + "\n"
				+ "Version: " + version + "\n"
				+ "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n"
				+ trace;
		// Named from the current time in milliseconds, e.g. "stack-12345.stacktrace"; only the
		// suffix matters for getErrorFiles to find it.
		File file = new File(mContext.getFilesDir(), "stack-" + System.currentTimeMillis() + REPORT_SUFFIX);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(report.getBytes("UTF-8"));
			out.close();
		} catch (IOException io) {
			Log.e("ErrorReporter::saveReport", "Cannot save the report", io);
		}
	}

	private File[] getErrorFiles(Context context) {
		File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(REPORT_SUFFIX);
			}
		});
		// listFiles gives null when the directory cannot be listed; an empty array keeps callers'
		// loops and length checks working.
		return files == null ? new File[0] : files;
	}

	public boolean isThereAnyErrorsToReport(Context context) {
		return getErrorFiles(context).length > 0;
	}

	/**
	 * Offers the saved reports in a mail to the developer, then deletes them.
	 */
	public void CheckErrorAndSendMail(Context context) {
		StringBuilder body = new StringBuilder(context.getString(R.string.CrashReport_MailBody));
		for (File file : getErrorFiles(context)) {
			try {
				FileInputStream in = new FileInputStream(file);
				// The buffer is sized from the file's length, and the loop repeats because one
				// read may return fewer bytes; it ends early at end of stream, and only the bytes
				// read are decoded.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				in.close();
				body.append("\n\n").append(new String(data, 0, read, "UTF-8"));
			} catch (IOException io) {
				Log.e("ErrorReporter::CheckErrorAndSendMail", "Cannot read " + file, io);
			}
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {SUPPORT_EMAIL});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.CrashReport_Title));
		emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		// Every report file is deleted once the chooser is started, including any that could not
		// be read, so the mail text holds the only copy.
		deleteErrorFiles(context);
	}

	public void deleteErrorFiles(Context context) {
		for (File file : getErrorFiles(context)) {
			file.delete();
		}
	}
}
