package app.ui;

import java.util.Collection;

/**
 * A collector that reads records with a profile mask: it sees each committed record once.
 */
public abstract class CollectorBase extends Collector {

	protected byte[] mask;

	protected CollectorBase() {
		init();
	}

	protected abstract void init();

	protected abstract Collection collect(ChildrenRoot root, byte[] mask);

	@Override
	public Collection collect(ChildrenRoot tree, boolean committed) {
		return committed ? collect(tree, mask) : null;
	}
}
