/*
 * Carries this client's nodes through SWT's clipboard and drag and drop. javaToNative keeps the
 * object in an in-memory map under a fresh counter value and puts only that number's four bytes on
 * the native side. nativeToJava reads the four bytes back and looks the object up again. Each put
 * clears the map first, so only the object placed most recently can be got back. The move flag is
 * plain shared state that callers set and read.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TransferData;

/**
 * Nodes of this client's views (device files among them) on the clipboard or in a drag. The nodes
 * stay in the client; the clipboard carries their number.
 */
public class AppTransfer extends ByteArrayTransfer {

	private static final String TYPE = "application/x-app-nodes";
	/**
	 * The single instance, which isSupported also uses to test the clipboard's types.
	 */
	private static final AppTransfer instance = new AppTransfer();

	/**
	 * Maps the number on the clipboard to the object placed under it; after any javaToNative it
	 * holds one entry at most.
	 */
	private final Map held = new ConcurrentHashMap();
	private final AtomicInteger next = new AtomicInteger();
	private volatile boolean move;

	public static AppTransfer getInstance() {
		return instance;
	}

	public static boolean isSupported(Clipboard clipboard) {
		for (TransferData data : clipboard.getAvailableTypes()) {
			if (instance.isSupportedType(data)) {
				return true;
			}
		}
		return false;
	}

	public boolean isMove() {
		return move;
	}

	public void setMove(boolean move) {
		this.move = move;
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE };
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { registerType(TYPE) };
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		int id = next.incrementAndGet();
		// Clearing before the put means an older clipboard number resolves to null once a newer
		// object is placed.
		held.clear();
		held.put(Integer.valueOf(id), object);
		// ByteBuffer writes big-endian, so id 1 goes out as the bytes 00 00 00 01.
		super.javaToNative(ByteBuffer.allocate(4).putInt(id).array(), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		// Data that is not exactly four bytes, or a number no longer held, gives null.
		return bytes == null || bytes.length != 4 ? null : held.get(Integer.valueOf(ByteBuffer.wrap(bytes).getInt()));
	}
}
