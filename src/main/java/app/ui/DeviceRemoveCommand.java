/*
 * Job addressed to a device entry by its reader's id. run casts the first transaction target to
 * ProtocolMessage42 and removes the given device from it.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceRemoveCommand extends SyncJob {
	private DeviceInfo device;
	public DeviceRemoveCommand(Asn1Reader root, DeviceInfo device) {
		super(root.getOwnerId(),root.getId());
		this.device = device;
		// The device must have an id; this is checked with an assert.
		assert device.getDeviceId() != null;
	}
	
	@Override
	protected void run(Transaction t) {
		ProtocolMessage42 root = (ProtocolMessage42) t.getTargets()[0];
		root.removeDevice(device);
	}
	
	@Override
	public short getType() {
		return 269;
	}

	public DeviceRemoveCommand(){
	}
	
	@Override
	public int readFields(ByteBuffer in) {
		int h = super.readFields(in);
		byte _version = in.get();
		for ( int _f = 0; _f < _version; _f ++){
			int _size = BinaryReader.readSize(in);
			int _hash = in.getInt();
			int _pos = in.position();
			switch ( _hash){
				default: this.skipField(in,_size,_hash,h);
			}
			this.finishField(in,_pos,_size,_hash);
		}
		return h + 1; // 1 = Version
	}

	/**
	 * No fields of this job's own are written, so the field count is zero and readFields skips
	 * whatever it finds.
	 */
	@Override
	public int writeFields(ByteBuffer out) {
		int h = super.writeFields(out);
		byte _fields = 0;
		int _pos = beginFields(out);
		endFields(out,_fields,_pos,h);
		return h + 1; 
	}
}
