/*
 * Callback for a task's outcome: success with or without a typed result, failure with or without a
 * message.
 */
package com.elvefen.counsel.interfaces;

public interface AsynTaskListener {
	public void onSuccess(Object obj, String responseType);

	public void onSuccess();

	public void onFailure();

	public void onFailure(String errorMsg);
}
