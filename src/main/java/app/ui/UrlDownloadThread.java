/*
 * Background thread that adds each URL in turn to a target directory. For each URL it checks the
 * syntax, builds a SelectionInfo name resolver and picks a base name. The resolver turns that name
 * into a file name, and a UrlDownloadTask runs into the target. The first failure stops the loop;
 * it is wrapped as an ActionException and reported once to the callback. callback.done runs in
 * every case, including interruption, which ends the thread without reporting anything.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

class UrlDownloadThread extends Thread {
    final TargetNode parent;

    private final ItemTask callback;

    private final URL[] urls;

    private final DirectoryNode target;

    private final AbstractNode uploader;

    UrlDownloadThread(TargetNode owner, ItemTask callback2, URL[] urls2, DirectoryNode targetAmfCollection,
            AbstractNode file) {
        this.parent = owner;
        this.callback = callback2;
        this.urls = urls2;
        this.target = targetAmfCollection;
        this.uploader = file;
    }

    @Override
    public void run() {
        try {
            try {
                for (int i = 0; i < urls.length; i++) {
                    URL url = urls[i];

                    try {
                        // toURI serves only as a syntax check; a bad URL aborts this and all later
                        // URLs, with a message that names it.
                        url.toURI();
                    } catch (URISyntaxException e) {
                        throw new ActionException(Messages.getString("EditPasteAction.10", url), false);
                    }

                    // The second argument is true only when more than one URL is being added.
                    NameResolver progressListener = new SelectionInfo(callback,
                            urls.length > 1);
                    // Links are named after their host, other URLs after their file name
                    String targetName;
                    if (TargetNode.access$14800(url)) {
                        // URLs that TargetNode.access$14800 accepts are named after their host
                        // with .url appended.
                        targetName = new StringBuilder(String.valueOf(url.getHost())).append(".url").toString();
                    } else {
                        // Other URLs take the last segment of their path, so a path of
                        // /docs/report.pdf gives report.pdf.
                        targetName = new File(url.getPath()).getName();
                    }

                    FileExtensionSource fileName = progressListener.resolveName(targetName);

                    // Each task runs on this thread and finishes before the next URL is handled.
                    new UrlDownloadTask(this, callback, progressListener, url).execute(target, fileName);
                }
            } catch (ChecksumException checksumError) {
                throw new ActionException(checksumError);
            } catch (StorageException2 pathError) {
                throw new ActionException(pathError);
            } catch (QuotaExceededError quotaError) {
                try {
                    // A quota error for an uploader in a group owned by a GroupItem is passed to
                    // TargetNode.access$14500 with the parent's view and that group, and nothing
                    // is reported. Every other case, including a StorageException2 while checking,
                    // reports the quota error.
                    if (uploader.isInGroup()) {
                        if (uploader.getOwner() instanceof GroupItem) {
                            TargetNode.access$14500(parent, parent.getView(), (GroupItem) uploader
                                    .getOwner());
                        } else {
                            throw new ActionException(quotaError);
                        }
                    } else {
                        throw new ActionException(quotaError);
                    }
                } catch (StorageException2 storeError) {
                    throw new ActionException(quotaError);
                }
            } catch (InterruptedException interruptError) {
                // Returning here still runs the finally block, so done is called without any error
                // being reported.
                return;
            } catch (BackupException backupError) {
                throw new ActionException(backupError);
            } catch (IoRetryException e) {
                // Wrapped with the false flag, the same as the URI syntax error above.
                throw new ActionException(e, false);
            } catch (IOException e) {
                throw new ActionException(e);
            }
        } catch (AppException connError) {
            callback.reportError(new ActionException(connError));
        } catch (ActionException showError) {
            callback.reportError(showError);
        } finally {
            // done is called on every path: success, error or interruption.
            callback.done();
        }

    }
}
