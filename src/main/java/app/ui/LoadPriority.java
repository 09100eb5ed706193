package app.ui;

/**
 * How urgently a block is wanted, least urgent first.
 */
public enum LoadPriority {
	HINT, USER, ASAP, EXPORT, DEFAULT;

	/**
	 * Only a block someone waits for draws the next piece in ahead of time.
	 */
	public boolean allowsPrefetch() {
		return this != HINT;
	}
}
