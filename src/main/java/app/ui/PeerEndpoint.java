package app.ui;

import java.net.InetAddress;

/**
 * A container node that also exposes the remote device's settings and address.
 */
public interface PeerEndpoint extends ContainerNode {
  
  /**
   * @return settings of the remote device
   */
  public DeviceType getSettings();
  
  public InetAddress getAddress();
}
