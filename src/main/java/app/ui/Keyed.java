package app.ui;

/**
 * A key whose first two digest bytes spread it over buckets.
 */
public interface Keyed {
	short getShort();
}
