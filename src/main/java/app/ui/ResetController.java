package app.ui;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a flag that is set while work is pending, and drops that work when it is reset.
 */
abstract class ResetController {

	final AtomicBoolean flag = new AtomicBoolean();

	/** Drops the work that is pending. */
	abstract void clearPending();
}
