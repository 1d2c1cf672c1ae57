package com.elvefen.counsel.AsyncTask;

import android.os.AsyncTask;
import android.os.Build;

import com.elvefen.counsel.interfaces.AsynTaskListener;

/**
 * This class is a abstract class call as combine of asyntask and change
 * thread.So we have on method onPreExcute, and doInBackGround, onProgressUpadte
 * , onPostExcute.
 *
 */
public abstract class BaseAsynTask<T> extends AsyncTask<String, Void, T> {

	/**
	 * Must be set before execution, because most subclasses call it without checking for null.
	 */
	protected AsynTaskListener tasklistener;

	public void setOnTaskListener(AsynTaskListener tasklistener) {
		this.tasklistener = tasklistener;
	}

	/**
	 * From HONEYCOMB on, plain execute() runs tasks one at a time, so the thread pool is used to
	 * let them run in parallel.
	 */
	public void executeAsyn() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}
}
