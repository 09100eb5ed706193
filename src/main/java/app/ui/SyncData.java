package app.ui;

/**
 * The record a sync starts from, listing the ids to fetch.
 */
public class SyncData extends LoadRequest {

	public SyncData() {
	}

	@Override
	public short getType() {
		return 25;
	}
}
