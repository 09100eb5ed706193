package app.ui;

/**
 * A device on the network.
 */
public class PeerEndpointKind implements NodeKind {

	public int getType() {
		return IconResources.PEER_ENDPOINT;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
