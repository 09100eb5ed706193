/*
 * Job that, run against the parent node it was built from, creates an ArrayNodeSource from that
 * node and the filter config, adds it to the transaction and links its reference as a child of the
 * node. The config is the job's only persisted field of its own.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Creates a filter node below the target node.
 */
public class BindingAddCommand extends SyncJob {
	private BackupSource filterConfig;
	
	public BindingAddCommand(TreeNode parent, BackupSource filterConfig) {
		super(parent.getOwnerId(),parent.getId());
		this.filterConfig = filterConfig;
	}

	@Override
	protected void run(Transaction t) {
		// The job was created with the parent's id, and run reads the first transaction target as
		// that node.
		TreeNode node = (TreeNode) t.getTargets()[0];
		ArrayNodeSource array = new ArrayNodeSource(node,filterConfig);
		t.add(array);
		node.addChild(array.getReference());
	}

	@Override
	public short getType() {
		return 246;
	}

	public BindingAddCommand(){
	}
	
	/**
	 * Only the filterConfig key is understood, and it is the same key that BindingUpdateCommand
	 * uses. Every other key goes to skipField, and finishField closes each field.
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
				// 0xA366B342 -> filterConfig
				case(0xA366B342):filterConfig = (BackupSource) Record.readRecord(in);
				break;
				default: this.skipField(in,_size,_hash,h);
			}
			this.finishField(in,_pos,_size,_hash);
		}
		return h + 1; // 1 = Version
	}

	/**
	 * Writes one field when filterConfig is set, and zero fields otherwise.
	 */
	@Override
	public int writeFields(ByteBuffer out) {
		int h = super.writeFields(out);
		byte _fields = 0;
		int _pos = beginFields(out);
		////// FIELD filterConfig 
		if ( filterConfig != null){
			_fields++;
			int _size = beginField(out,0xA366B342);
			filterConfig.toBytes(out);
			endField(out,_size);
		}
		endFields(out,_fields,_pos,h);
		return h + 1; 
	}


}
