package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * A folder as the place pasted or dropped content goes: local files and folders are uploaded into
 * it, text and images become files, URLs are downloaded, items of the storage are linked.
 */
public interface TargetNode {

	/** The item of the record of the folder. */
	Object getItem();

	/** What the user may do in the folder. */
	default Permissions getPermissions() {
		return getNode().getRole();
	}

	/** The folder itself. */
	default FileNode getNode() {
		return (FileNode) this;
	}

	default boolean isFolderTarget() {
		return true;
	}

	default ContainerNode getContainer() {
		return AbstractNode.forNode(getNode());
	}

	/** The window the paste was made in. */
	default ActionContext getView() {
		return AppContext2.getInstance().getController();
	}

	/**
	 * Files inside the mounted drive are items already: they are linked. Any other file cannot be
	 * pasted this way (its copy must be uploaded).
	 */
	default void pasteFiles(String[] paths) throws UnsupportedFilesException {
		LanStatusSource drive = AppContext.getStatusService();
		File mountPoint = drive == null ? null : drive.getSettings().getMountPoint();
		List items = new ArrayList();
		for (String path : paths) {
			String inDrive = mountPoint == null ? null : TargetNodes.relativePath(mountPoint, new File(path));
			if (inDrive == null) {
				throw new UnsupportedFilesException(path);
			}
			items.add(new FileItem(QueryDispatcher.getInstance().executeSync(new FilePath(inDrive), false)));
		}
		pasteItems((ItemReference[]) items.toArray(new ItemReference[items.size()]), DropOperation.LINK);
	}

	/** Uploads copies of the local files and folders; a failed one fails the paste after the others. */
	default void pasteFileCopies(String[] paths, DropOperation operation) throws PasteFailedException, InterruptedException, IOException {
		DirectoryNode folder = (DirectoryNode) getNode();
		List failed = new ArrayList();
		for (String path : paths) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			if (!TargetNodes.upload(folder, new File(path))) {
				failed.add(path);
			}
		}
		folder.refresh();
		if (!failed.isEmpty()) {
			throw new PasteFailedException(Messages.getString("Error.FSIPasteFilesFailed.files", failed));
		}
	}

	/** Text of URLs downloads them; any other text becomes a text file. */
	default void pasteText(String text) {
		List urls = new ArrayList();
		for (StringTokenizer tokens = new StringTokenizer(text); tokens.hasMoreTokens();) {
			try {
				URL url = new URL(tokens.nextToken());
				if (url.getProtocol().startsWith("http")) {
					urls.add(url);
					continue;
				}
			} catch (MalformedURLException e) {
				// not a URL
			}
			urls = null;
			break;
		}
		DirectoryNode folder = (DirectoryNode) getNode();
		ItemTask task = new ItemTask(Messages.getString("TargetNode.paste"), folder.getNameString());
		if (urls != null && !urls.isEmpty()) {
			Thread download = new UrlDownloadThread(this, task, (URL[]) urls.toArray(new URL[urls.size()]), folder, AbstractNode.forNode(folder));
			getView().getTaskControl().start(task.getTitle(), download);
			download.start();
			return;
		}
		NameResolver names = new SelectionInfo(task, false);
		try {
			new TextContentTask(this, task, names, text).execute(folder, names.resolveName(Messages.getString("TargetNode.textName")));
		} catch (IOException | BackupException e) {
			throw new ActionException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The image becomes a PNG file. */
	default void pasteImage(ImageData image) {
		DirectoryNode folder = (DirectoryNode) getNode();
		try {
			File dir = TargetNodes.tempDir();
			File file = new File(dir, new SelectionInfo(null, false).resolveName(Messages.getString("TargetNode.imageName")).getName());
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image };
			loader.save(file.getPath(), SWT.IMAGE_PNG);
			boolean uploaded = TargetNodes.upload(folder, file);
			TargetNodes.delete(dir);
			folder.refresh();
			if (!uploaded) {
				throw new IOException(Messages.getString("Error.FSIPasteFilesFailed.files", Collections.singletonList(file.getName())));
			}
		} catch (IOException e) {
			throw new ActionException(e);
		}
	}

	/** Links the folders among the items into this folder; a move removes them where they were. */
	default void pasteItems(ItemReference[] items, DropOperation operation) {
		DirectoryNode folder = (DirectoryNode) getNode();
		List links = new ArrayList();
		for (ItemReference item : items) {
			FileNode node = item.getNode();
			if (node instanceof DirectoryNode) {
				links.add(new FolderLinkNode((DirectoryNode) node));
			}
		}
		folder.addLinks(AppContext.getSessionManager().getSession(), null, (FolderNode[]) links.toArray(new FolderNode[links.size()]));
		if (operation == DropOperation.MOVE) {
			for (Object link : links) {
				((FolderLinkNode) link).getFileNode().delete();
			}
		}
		folder.refresh();
	}

	/** Nodes of the storage are pasted as their items. */
	default void pasteNodes(BrowseNode[] nodes, DropOperation operation) {
		List items = new ArrayList();
		for (BrowseNode node : nodes) {
			if (node instanceof AbstractNode) {
				items.add(new FileItem(((AbstractNode) node).getFileNode()));
			}
		}
		pasteItems((ItemReference[]) items.toArray(new ItemReference[items.size()]), operation);
	}

	default void transferNodes(BrowseNode[] nodes, DropOperation operation) {
		pasteNodes(nodes, operation);
	}

	/** Whether a URL names a page rather than a file: its path has no file name. */
	static boolean access$14800(URL url) {
		String path = url.getPath();
		return path == null || path.isEmpty() || path.endsWith("/");
	}

	/** The group's quota is exceeded: its page tells the user, over the window of the paste. */
	static void access$14500(TargetNode target, ActionContext view, GroupItem group) {
		GroupQuotaExceededPage page = new GroupQuotaExceededPage(group, group.getOwnerKey().equals(QueryDispatcher.getSession().getUserId()));
		AppContext.runAsync(view.getShell(), new ShowGroupQuotaTask(view.getShell(), page));
	}
}
