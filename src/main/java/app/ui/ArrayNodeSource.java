package app.ui;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * The record of a folder's filter element: the backup filter settings bound to the folder.
 */
public class ArrayNodeSource extends LoadRequest {

	private BackupSource config;

	public ArrayNodeSource() {
	}

	/** A new filter element below the node. */
	public ArrayNodeSource(TreeNode node, BackupSource config) {
		super((LoadRequest) node, new Asn1Reader(node.getOwnerId(), node.getId()), (byte) 37);
		this.config = config;
	}

	public Asn1Reader getReference() {
		return getEntryObject();
	}

	/** The folder the element is bound to. */
	public FolderRef getElementRef() {
		return getParentFolderKey();
	}

	public BackupSource getTypeInfo() {
		return config;
	}

	public void applyConfig(BackupSource config) {
		this.config = config;
	}

	@Override
	protected void decode() {
		String data = get("config");
		if (data == null) {
			config = null;
			return;
		}
		ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(data));
		in.getShort();
		BackupSource source = new BackupSource();
		source.readFields(in);
		config = source;
	}

	@Override
	protected void encode() {
		if (config == null) {
			set("config", null);
			return;
		}
		ByteBuffer out = ByteBuffer.allocate(1 << 16);
		config.toBytes(out);
		out.flip();
		byte[] bytes = new byte[out.remaining()];
		out.get(bytes);
		set("config", Base64.getEncoder().encodeToString(bytes));
	}

	@Override
	public short getType() {
		return 31;
	}
}
