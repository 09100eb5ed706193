package app.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An action of a window, as its menus, toolbar, keys and mouse buttons run it. It acts on the node
 * its host provides, else on what is selected in its window; a failure is shown in an error dialog.
 */
public abstract class ToolItem2 {

	private static final Logger log = LoggerFactory.getLogger(ToolItem2.class);

	private ActionContext context;
	private String id;
	private ActionHost host;

	/** Binds the action to its window, id and host; returns it. */
	protected ToolItem2 buildAction(ActionContext context, String id, ActionHost host) {
		this.context = context;
		this.id = id;
		this.host = host;
		return this;
	}

	public ToolItem2 createAction(ActionContext context, ActionHost host) {
		return buildAction(context, id, host);
	}

	public ToolItem2 createToolItem(ActionContext context, ActionHost host) {
		return createAction(context, host);
	}

	public String getId() {
		return id;
	}

	/** The text of the action's menu item and tool tip. */
	public String getName() {
		return Messages.getString("Action." + id);
	}

	/** A shortcut as the menus show it, e.g. "Ctrl+Shift+V" ("Cmd" on Mac OS). */
	protected String formatLabel(String shortcut) {
		return BuildFlags.macOs ? shortcut.replace("Ctrl", "Cmd") : shortcut;
	}

	public Icon getIcon() {
		return null;
	}

	/** Whether the action can run now; by default always. */
	protected boolean isEnabled() {
		return true;
	}

	protected abstract void execute(Node node, int operation) throws Exception;

	public void execute() {
		execute(0);
	}

	/** Runs the action with the modifier keys held, when it is enabled. */
	public void execute(int stateMask) {
		if (!isEnabled()) {
			return;
		}
		try {
			execute(getNode(), stateMask);
		} catch (ActionException e) {
			context.show(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			log.error("action {} failed", id, e);
			context.show(new ActionException(Messages.getString("Error.Action", getName()), e));
		}
	}

	public ActionContext getContext() {
		return context;
	}

	/** What the action acts on. */
	public Node getNode() {
		Node provided = host == null ? null : host.getProvided();
		return provided != null ? provided : context.getSelection();
	}

	public Shell getShell() {
		return context.getShell();
	}

	public Display getDisplay() {
		return context.getDisplay();
	}

	public PageStack getPageStack() {
		return context.getPageStack();
	}
}
