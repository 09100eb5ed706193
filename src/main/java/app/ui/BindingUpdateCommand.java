/*
 * Job that applies a new filter config to an existing ArrayNodeSource. It is addressed to the
 * parent of the node passed in, and run casts that first transaction target to ArrayNodeSource, so
 * the cast fails unless the given node sits directly below such a source. The config is persisted
 * under the same field key as in BindingAddCommand.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BindingUpdateCommand extends SyncJob {
	private BackupSource filterConfig;

	public BindingUpdateCommand(TreeNode source, BackupSource filterConfig) {
		super(source.getOwnerId(), source.getParentReference().getId());
		this.filterConfig = filterConfig;

	}
	
	@Override
	protected void run(Transaction t) {
		ArrayNodeSource node = (ArrayNodeSource) t.getTargets()[0];
		node.applyConfig(filterConfig);
	}

	@Override
	public short getType() {
		return 245;
	}

		
	public BindingUpdateCommand(){
	}
	
	/**
	 * Only filterConfig is read. Unknown keys are skipped, and finishField closes each field at
	 * its recorded size.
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
				case(0xA366B342):filterConfig = (BackupSource)Record.readRecord(in);
				break;
				default: this.skipField(in,_size,_hash,h);
			}
			this.finishField(in,_pos,_size,_hash);
		}
		return h + 1; // 1 = Version
	}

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
