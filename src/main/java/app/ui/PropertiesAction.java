package app.ui;

/**
 * Shows the properties dialog of the selected item, or of the folder shown when nothing is
 * selected.
 */
public class PropertiesAction extends ToolItem2 {

	private FileNode getItem() {
		Node node = getNode();
		Object entity = node.getEntity();
		if (entity instanceof AbstractNode) {
			entity = ((AbstractNode) entity).getFileNode();
		}
		if (entity == null && node.getSelection().isEmpty()) {
			entity = node.getShownFolder();
		}
		return entity instanceof FileNode ? (FileNode) entity : null;
	}

	@Override
	protected boolean isEnabled() {
		return getItem() != null;
	}

	@Override
	protected void execute(Node node, int operation) throws ActionException {
		FileNode item = getItem();
		item.ensureLoaded();
		AppContext.getUi().showFileProperties(getShell(), new FilePropertiesFacade(item, null, getContext()));
	}
}
