package app.ui;

/**
 * Handed the result of work that finishes later.
 */
public interface Callback {

	void onResult(Object result);

	default void complete(Object result) throws InterruptedException {
		onResult(result);
	}
}
