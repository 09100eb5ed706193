/*
 * Passes change events on to a section node, wrapping each FileNode item as a browse node; events
 * for any other kind of item are dropped.
 */
package app.ui;

class ForwardingListener2 implements ActionPaneListener {
	final SectionNode node;

	ForwardingListener2(SectionNode node) {
		this.node = node;
	}

	public void onEvent(Item item, ChangeType type, Object data) {
		if ((item instanceof FileNode)) this.node.onNodeChanged(AbstractNode.forNode((FileNode) item), type, data);
	}
}
