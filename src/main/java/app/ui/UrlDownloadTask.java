/*
 * Add-content task for one URL. createContent shows a status message, then returns a LinkContent
 * when TargetNode.access$14800 accepts the URL, otherwise a DownloadContent, both named with the
 * resolved file name. An AppException from showing the message is ignored, so the content is still
 * produced.
 */
package app.ui;

import java.io.IOException;
import java.net.URL;

class UrlDownloadTask extends AddContentTask {
    final UrlDownloadThread downloader;

    private final URL url;

    UrlDownloadTask(UrlDownloadThread thread, Progress callback, NameResolver context, URL url) {
        super(callback, context);
        this.downloader = thread;
        this.url = url;
    }

    @Override
    protected ContentSource createContent(FileExtensionSource fileName, Object linkIndex) throws IOException {
        if (TargetNode.access$14800(url)) {
            try {
                StatusMessages.show(Messages.getString("MParent.InsertingLinkTo", url));
            } catch (AppException e) {
            }
            return new LinkContent(url, fileName.getName());
        } else {
            try {
                StatusMessages.show(Messages.getString("MParent.DownloaingLinkName", url, fileName.getName()));
            } catch (AppException e) {
            }
            return new DownloadContent(url, fileName.getName());
        }
    }
}
