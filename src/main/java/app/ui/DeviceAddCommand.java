/*
 * Job run against the local root that keeps one type-40 child entry for a device. run looks up
 * existing type-40 children for the root's owner. With none, it creates a ProtocolMessage42 from
 * the descriptor and certificate id and adds it to both the transaction and the root's child
 * store; with one, it updates that entry. Both branches leave the entry's reference in result.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds the device entry below the local root, or updates the existing one.
 */
public class DeviceAddCommand extends SyncJob {
	private DeviceDescriptor source;
	private CertificateId target;
	private ChannelOption option;
	/**
	 * Null until run has executed; both branches of run set it.
	 */
	private Asn1Reader result;

	public DeviceAddCommand(DeviceDescriptor source, CertificateId target) {
		super(AppContext.getInstance().getLocalRoot());
		this.source = source;
		this.target = target;
		// Channel option on the local root id with the same type byte 40 as the entry.
		// collectChildren reports it after the base job's children.
		option = new ChannelOption(AppContext.getInstance().getLocalRoot().getId(), false,(byte) 40);
	}
	
	public Asn1Reader getResult(){
		return result;
	}
	
	@Override
	protected void collectChildren(ArrayList out) {
		super.collectChildren(out);
		out.add(option);
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest root = (LoadRequest) t.getTargets()[0];
		ProtocolMessage42 r42;
		List dock = root.getChildStore().findChildren(t,root,root.getOwnerId(),(byte) 40);

		// A first call finds an empty list and creates the entry. A later call finds exactly one
		// entry, which is asserted, and updates it in place.
		if ( dock.size() == 0){
			r42 = new ProtocolMessage42(root,source,target);
			result =r42.getReference();
			assert result.getId().isOfType((byte) 40);
			t.add(r42);
			root.getChildStore().add(result.getId());
		}else{
			assert dock.size() == 1;
			r42 = (ProtocolMessage42) dock.get(0);
			result =r42.getReference();
			r42.update(source,target);
		}
	}
	
	
	@Override
	public short getType() {
		return 268;
	}

	public DeviceAddCommand(){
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
	 * Writes no fields of its own, so the field count stays 0 and readFields only ever skips.
	 */
	@Override
	public int writeFields(ByteBuffer out) {
		int h = super.writeFields(out);
		byte _fields = 0;
		int _pos = beginFields(out);

		endFields(out,_fields,_pos,h);
		return h + 1; // 1 = Version
	}


}
