package app.ui;

import java.nio.ByteBuffer;

/**
 * An entry of a device's file service, reached through its handle.
 */
public class CloudItem {
	protected final DeviceHolder device;
	protected final BufferStore api;
	protected final ByteBuffer handle;
	protected final ContainerNode parent;

	public CloudItem(DeviceHolder device, BufferStore api, ByteBuffer handle, ContainerNode parent) {
		this.device = device;
		this.api = api;
		this.handle = handle;
		this.parent = parent;
	}

	protected StorageException2 wrapException(Exception e) {
		return new StorageException2(e);
	}
}
