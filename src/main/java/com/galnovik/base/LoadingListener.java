/*
 * Callback that LoadingHelper invokes when the user asks to retry a failed or empty load.
 */
package com.galnovik.base;

public interface LoadingListener {
	public void OnRetryClick();
}
