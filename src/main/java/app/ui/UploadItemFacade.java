/*
 * Row for one upload entry; the assertion rejects download requests, and recordTimestamp stamps
 * the last activity with the current time.
 */
package app.ui;

public class UploadItemFacade extends TransferItemFacade {
    public UploadItemFacade(Asn1Reader entry, NodeContext parent, DownloadRequest group) {
        super(parent, entry, group);
        assert !group.isDownload();
    }

    public void recordTimestamp() {
        lastActivity.setTime(Clock.milliTime());
    }
}
