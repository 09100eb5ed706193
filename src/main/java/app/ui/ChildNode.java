/*
 * A Command that keeps a reference to its owning CommandHost.
 */
package app.ui;

class ChildNode extends Command {

	final CommandHost parent;

	ChildNode(CommandHost parent, String name) {
		super(name);
		this.parent = parent;
	}

}
