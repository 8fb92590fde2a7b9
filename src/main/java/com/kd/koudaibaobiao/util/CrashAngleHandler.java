/*
 * A lazily created singleton. init stores the application context and installs this handler as the
 * process default, keeping the handler it replaces in defaultHandler. A crash is logged and
 * written to its own file, then passed along the chain. Saving must not block the chain, so any
 * failure while saving is only logged.
 */
package com.kd.koudaibaobiao.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the crash with the device and time to files/crash/ and then
 * passes the exception on to the handler that was installed before it.
 */
public class CrashAngleHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashAngleHandler";
	private static CrashAngleHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashAngleHandler() {
	}

	public static synchronized CrashAngleHandler getInstance() {
		if (instance == null) {
			instance = new CrashAngleHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A repeated init finds itself installed and keeps the first saved handler; otherwise
		// uncaughtException would call itself forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Catching here makes sure a failed save still reaches the previous handler.
		try {
			saveCrashInfo(thread, ex);
		} catch (Exception e) {
			Log.e(TAG, "saving the crash failed", e);
		}
		// Null when no handler was installed before init; the exception then goes no further than
		// this.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// Locale.US keeps the timestamp's digits ASCII whatever the device language.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String report = "time=" + time + "\nthread=" + thread.getName() + "\nmodel=" + Build.MODEL
				+ "\nsdk=" + Build.VERSION.SDK_INT + "\n" + trace;
		Log.e(TAG, report);
		File dir = new File(context.getFilesDir(), "crash");
		// When the folder cannot be made, the report exists only in the log written above.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// The file is named by the current millis, so each crash gets its own file unless two land
		// in the same millisecond.
		FileWriter out = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
		try {
			out.write(report);
		} finally {
			out.close();
		}
	}
}
