/*
 * Callbacks for a cancellation outcome, each taking a message string.
 */
package com.mellerel.listen;

public interface CancellationListen {
	void defeat(String string);

	void cancellation_defeat(String string);

	void cancellation_success(String string);
}
