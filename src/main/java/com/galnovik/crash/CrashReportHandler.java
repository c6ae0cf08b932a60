/*
 * attach installs this as the process-wide default handler and chains to whatever handler was the
 * default before. That way the usual crash handling still runs after the report is written.
 */
package com.galnovik.crash;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes a report of an uncaught exception (device, time, stack trace) to files/crash/ and then
 * hands the exception to the handler that was installed before. In debug mode the trace is also
 * logged.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Static and shared by all instances; it must be set before a crash for the log line to
	 * appear.
	 */
	private static boolean isDebugMode;

	/**
	 * Holds the application context, so the handler keeps no reference to the activity passed to
	 * attach.
	 */
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashReportHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.previous = previous;
	}

	public static void setIsDebugMode(boolean debugMode) {
		isDebugMode = debugMode;
	}

	public static void attach(Activity activity) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Calling attach from several activities installs the handler only once. Without this
		// check each call would wrap the previous handler, and every layer would write its own
		// report.
		if (current instanceof CrashReportHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(activity.getApplicationContext(), current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (isDebugMode) {
			Log.e("CrashReportHandler", "uncaught exception in " + thread.getName(), ex);
		}
		try {
			// mkdirs just returns false when the folder already exists, and a millisecond
			// timestamp names each report.
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")));
			out.println("time: " + new Date());
			out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e("CrashReportHandler", "cannot write the crash report", e);
		}
		// previous is null when no default handler had been set before attach.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
