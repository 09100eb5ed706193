package app.ui;

/**
 * The icon a node kind names itself, under "nodes/".
 */
public class NodeTypeIcon extends ResourceIcon {

	public NodeTypeIcon(String name) {
		super("nodes/" + name);
	}
}
