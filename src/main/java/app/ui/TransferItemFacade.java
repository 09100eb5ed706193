package app.ui;

import java.util.Date;

/**
 * The row of one transfer of an item: its name, its state and how far it got.
 */
public class TransferItemFacade extends ItemFacade {

	private final NodeContext parent;
	private final Asn1Reader entry;
	private final DownloadRequest group;
	protected final Date lastActivity = new Date(Clock.milliTime());

	public TransferItemFacade(NodeContext parent, Asn1Reader entry, DownloadRequest group) {
		this.parent = parent;
		this.entry = entry;
		this.group = group;
	}

	public NodeContext getParent() {
		return parent;
	}

	public Asn1Reader getEntry() {
		return entry;
	}

	public DownloadRequest getGroup() {
		return group;
	}

	/** The name of the file, after the key of its transfer ("folder/name"). */
	public String getName() {
		String key = group.getKey().getContentKey();
		return key.substring(key.lastIndexOf('/') + 1);
	}

	public String getColumnText(int column) {
		switch (column) {
		case 1:
			return getName();
		case 2:
			return Messages.getString("TransferItemFacade." + group.getState().name());
		case 3:
			return group.getPercent() + "%";
		default:
			return "";
		}
	}
}
