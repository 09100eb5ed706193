package app.ui;

/**
 * A named Command that also keeps its parent Folder.
 */
class ChildNode extends Command {

	final Folder parent;

	ChildNode(Folder parent, String name) {
		super(name);
		this.parent = parent;
	}

}
