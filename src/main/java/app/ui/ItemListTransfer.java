/*
 * Carries storage items on the clipboard or in a drag as UTF-8 text, one line per item giving its
 * parent key and its own key separated by a space. Subclasses only name the native type;
 * javaToNative writes the lines and nativeToJava parses them back into ItemReference objects. The
 * move flag is kept on the transfer object, not in the bytes.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

/**
 * Items of the storage on the clipboard or in a drag: their keys, one item a line, and whether
 * they are moved rather than copied.
 */
public abstract class ItemListTransfer extends ByteArrayTransfer {

	private volatile boolean move;

	protected abstract String getTypeName();

	@Override
	protected String[] getTypeNames() {
		return new String[] { getTypeName() };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { registerType(getTypeName()) };
	}

	public boolean isMove() {
		return move;
	}

	public void setMove(boolean move) {
		this.move = move;
	}

	/** Whether the clipboard holds items of this kind. */
	protected boolean isOn(Clipboard clipboard) {
		// True as soon as one offered type matches this transfer's registered type.
		for (TransferData data : clipboard.getAvailableTypes()) {
			if (isSupportedType(data)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		StringBuilder text = new StringBuilder();
		for (ItemReference item : (ItemReference[]) object) {
			text.append(item.getKey().getParentKeyRef()).append(' ').append(item.getKey().getKeyRef()).append('\n');
		}
		super.javaToNative(text.toString().getBytes(StandardCharsets.UTF_8), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		List items = new ArrayList();
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
			// Trim removes stray spaces or a carriage return; a line that does not split into
			// exactly two keys, such as a blank one, is skipped.
			String[] keys = line.trim().split(" ");
			if (keys.length == 2) {
				items.add(new ItemReference(new Asn1Reader(FolderRef.valueOf(keys[0]), FolderRef.valueOf(keys[1]))));
			}
		}
		return items.toArray(new ItemReference[items.size()]);
	}
}
