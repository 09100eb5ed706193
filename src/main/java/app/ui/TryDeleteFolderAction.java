/*
 * Folder action that tries to delete a folder, which works only with access to the whole subtree.
 * perform resolves the folder to a SharedFolderNode through the group item and its user, then runs
 * that node's delete on a one-element selection. onSuccess is called only when the delete
 * completes. Each checked failure is wrapped in an ActionException.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class TryDeleteFolderAction implements FolderAction {
	private final FolderRef folder;
	private final GroupItem groupContext;
	
	public TryDeleteFolderAction(FolderRef folder, GroupItem groupContext) {
		this.folder = folder;
		this.groupContext = groupContext;
	}
	
	public String getName() {
		return "Try to delete the folder";
	}
	
	public String getDescription() {
		return "If you have access to the whole subtree, you may delete the folder. Otherwise all you can do is change permissions";
	}
	
	public void perform(Progress progress, Control parent, Runnable onSuccess) throws ActionException {
		try {
			ItemReference folderRef = new FileItem(groupContext, new Asn1Reader(groupContext.getUser(), folder));
			SharedFolderNode node = (SharedFolderNode) folderRef.getNode();
			SharedFolderNodeOps ops = node.getOperations();
			
			// The delete takes a selection list; here it holds only this folder's reference.
			List itemSelected = Collections.singletonList(folderRef);
			
			// delete builds an operation, and execute runs it with the given progress.
			ops.delete(progress, AccessMode.DIRECT, Strings.empty(), false, itemSelected).execute();
			
			onSuccess.run();
		} catch (StorageException2 t) {
			throw new ActionException(t);
		} catch (InterruptedException ix) {
			// The interrupt flag is set again before wrapping, so code further up the stack can
			// still see the interruption.
			Thread.currentThread().interrupt();
			throw new ActionException(ix);
		} catch (BackupException bx) {
			throw new ActionException(bx);
		} catch (AppException cx) {
			throw new ActionException(cx);
		}
	}
}
