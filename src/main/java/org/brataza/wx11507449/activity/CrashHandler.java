/*
 * Process-wide handler for uncaught exceptions, kept as one lazily created instance. init records
 * the previous default handler and installs this one. On a crash, an exception that has a message
 * starts an ErrorToastThread, then the handler waits five seconds and kills the process. An
 * exception without a message goes to the previous handler.
 */
package org.brataza.wx11507449.activity;

import android.content.Context;
import android.util.Log;

import unnamed.ErrorToastThread;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";

	public static final boolean DEBUG = false;
	private static final String VERSION_NAME_KEY = "versionName";
	private static final String VERSION_CODE_KEY = "versionCode";
	private static final String STACK_TRACE_KEY = "STACK_TRACE";
	private static final String CRASH_FILE_SUFFIX = ".cr";
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	/**
	 * A null throwable also returns true (handled), which leads to the kill path; only a null
	 * message returns false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			Log.w(TAG, "handleException --- ex==null");
			return true;
		}
		if (ex.getLocalizedMessage() == null) {
			return false;
		}
		System.out.println("-------------程序出错啦");
		new ErrorToastThread(CrashHandler.this).start();
		return true;
	}

	/** Returns single instance of this class */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}
	private CrashHandler() {
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("-------------程序出错啦***");
		boolean handled = handleException(ex);
		// An unhandled exception with no previous handler also falls through to the sleep-and-kill
		// path.
		if (!handled && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Give the handling thread time to run before the process is killed
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private static CrashHandler instance;
}
