/*
 * Job addressed to a device entry by its reader's id. run casts the first transaction target to
 * ProtocolMessage42 and links the policy id to it.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Links a policy to the target device entry.
 */
public class ItemLinkCommand extends SyncJob {
	private Uuid policy;
	
	public ItemLinkCommand(Asn1Reader source, Uuid policy) {
		super(source.getOwnerId(),source.getId());
		this.policy = policy;
	}

	@Override
	protected void run(Transaction t) {
		ProtocolMessage42 r42 = (ProtocolMessage42) t.getTargets()[0];
		r42.link(policy);
	}

	@Override
	public short getType() {
		return 270;
	}

	public ItemLinkCommand(){
	}
	
	/**
	 * Skips every field it finds, since writeFields writes none of its own.
	 */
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
	 * Writes no fields of its own, so the field count stays zero.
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
