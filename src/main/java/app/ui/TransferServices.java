package app.ui;

/**
 * The services the transfer windows read.
 */
public interface TransferServices {

	UploadQueue getUploadQueue();

	LinkService getLinkService();

	TransferControl getTransferControl();
}
