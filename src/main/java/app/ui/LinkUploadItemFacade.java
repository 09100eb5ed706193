/*
 * Table row for uploads through a share link, whose cells come from the link and from localized
 * text.
 */
package app.ui;

/**
 * The row of the uploads through a share link.
 */
public class LinkUploadItemFacade extends ItemFacade {

	private final UploadWindowFacade window;
	private final ShareLink link;
	private final UploadEndpoint endpoint;

	public LinkUploadItemFacade(UploadWindowFacade window, ShareLink link, UploadEndpoint endpoint) {
		this.window = window;
		this.link = link;
		this.endpoint = endpoint;
	}

	public ShareLink getLink() {
		return link;
	}

	/**
	 * Column 1 gives the link's URL and column 2 a localized open label; column 0 and any other
	 * column are empty.
	 */
	public String getColumnText(int column) {
		switch (column) {
		case 1:
			return link.getUrl();
		case 2:
			return Messages.getString("LinkUploadItemFacade.open");
		default:
			return "";
		}
	}
}
