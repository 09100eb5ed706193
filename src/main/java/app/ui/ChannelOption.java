package app.ui;

import java.util.Collection;

/**
 * Has a job load the children of one element type below a record.
 */
public class ChannelOption extends Collector {
	private final FolderRef parent;
	private final boolean required;
	private final byte type;

	/**
	 * A child that cannot be loaded fails the job only when required.
	 */
	public ChannelOption(FolderRef parent, boolean required, byte type) {
		this.parent = parent;
		this.required = required;
		this.type = type;
	}

	@Override
	public Collection collect(ChildrenRoot tree, boolean committed) {
		if (tree instanceof LoadRequest && tree.getId().equals(parent))
			return ((LoadRequest) tree).getIds(type);
		return null;
	}

	@Override
	public void handleFailure(Failure failure) throws Failure {
		if (required)
			throw failure;
	}

	@Override
	public Visit classify(ChildrenRoot record) {
		return record.getId().equals(parent) ? Visit.CHILDREN : Visit.NONE;
	}
}
