/*
 * Contract for an action offered on a folder: a name, a description, and perform, which reports
 * progress and calls onSuccess.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public interface FolderAction {
	public String getName();
	public String getDescription();
	public void perform(Progress progress, Control parent, Runnable onSuccess) throws ActionException;
}
