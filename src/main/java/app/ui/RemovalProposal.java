/*
 * Describes a proposed removal: its subject, its folder, an action name, an explanation and the
 * list of actions offered.
 */
package app.ui;

import java.util.List;

public interface RemovalProposal {
	public String getSubjectName();
	public FolderRef getFolder();
	public String getActionName();
	public String getExplanation();
	public List getActions();
}
