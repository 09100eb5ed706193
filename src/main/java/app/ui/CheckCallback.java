package app.ui;

/**
 * Hears how a check of stored content goes: failures, intermediate statuses and its end.
 */
public interface CheckCallback {

	void onError(StatusFailureException e);

	void onResult(StatusException status);

	void onFinished(boolean finished);
}
