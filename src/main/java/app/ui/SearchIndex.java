/*
 * Keeps entry paths and a parallel list of their refs, loaded from the cache file at construction
 * and replaced when a background build finishes. A build walks the folder through the SearchStore,
 * swaps both lists under the lock, saves them and wakes waitFor. Because find reads under the same
 * lock, it sees either the old pair or the new pair, never a mix. A failed load or save is logged
 * and leaves the index usable, either empty or unsaved.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Names of the entries below one folder, for finding items by name. Built in the background by a
 * SearchTask; each build is saved in the cache folder (encrypted when there is a password), so
 * the next start can answer from it while it builds anew.
 */
public class SearchIndex {
	private static final Logger log = LoggerFactory.getLogger(SearchIndex.class);
	/**
	 * Written first in every file, sealed or plain, so load rejects bytes of any other form.
	 */
	private static final int MAGIC = 0x53494458;

	private final FolderRef destination;
	private final IndexOptions options;
	private final SearchStore store;
	private final String password;

	private List names = new ArrayList();
	private List refs = new ArrayList();
	/**
	 * Volatile because abort runs on another thread while collect polls this flag between entries
	 * without the lock.
	 */
	private volatile boolean aborted;
	private boolean building;
	private boolean complete;

	public SearchIndex(FolderRef destination, IndexOptions options, SearchStore store, String password) {
		this.destination = destination;
		this.options = options;
		this.store = store;
		this.password = password;
		load();
	}

	/**
	 * Starts building in the background, unless a build runs already.
	 */
	public synchronized void start() {
		// The building flag allows one walk at a time; execute's finally clears it.
		if (!building) {
			building = true;
			aborted = false;
			complete = false;
			Thread thread = new Thread(new SearchTask(this), "Search index " + destination);
			// A daemon thread, so a running build does not keep the JVM from exiting.
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void abort() {
		aborted = true;
	}

	/**
	 * Walks the folder tree and takes the new names when the walk was neither aborted nor failed.
	 */
	void execute() {
		List newNames = new ArrayList();
		List newRefs = new ArrayList();
		boolean built = false;
		try {
			collect(destination, "", newNames, newRefs);
			// An aborted walk may have stopped part way, so its lists are dropped and the old ones
			// stay.
			if (!aborted) {
				synchronized (this) {
					names = newNames;
					refs = newRefs;
				}
				// Runs outside the lock, so find is not held up while the file is written.
				save(newNames, newRefs);
				built = true;
			}
		} catch (StorageException2 e) {
			log.warn("Could not index " + destination, e);
		} finally {
			synchronized (this) {
				building = false;
				// complete is true only for a build whose lists were taken; notifyAll wakes
				// waitFor.
				complete = built;
				notifyAll();
			}
		}
	}

	private void collect(FolderRef folder, String path, List newNames, List newRefs) throws StorageException2 {
		Map children = store.list(folder);
		// The abort check runs between entries, so each level of a deep walk returns soon after
		// abort.
		for (Iterator it = children.entrySet().iterator(); it.hasNext() && !aborted;) {
			Map.Entry child = (Map.Entry) it.next();
			// Nested names are joined with "/", e.g. child "b" of folder "a" gives "a/b";
			// top-level entries have no prefix.
			newNames.add(path + child.getKey());
			newRefs.add(child.getValue());
			if (options.isRecursive()) {
				// With recursion on, every child's value is cast to a folder ref and listed in
				// turn.
				collect((FolderRef) child.getValue(), path + child.getKey() + "/", newNames, newRefs);
			}
		}
	}

	/**
	 * The entries whose name holds the text, in any case.
	 */
	public synchronized List find(String text) {
		String lower = text.toLowerCase(Locale.ROOT);
		List result = new ArrayList();
		for (int i = 0; i < names.size(); i++) {
			String path = (String) names.get(i);
			// Only the last path segment is matched: for "docs/Report.txt" and the text "rep",
			// "report.txt" contains "rep", so that ref is returned.
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.toLowerCase(Locale.ROOT).contains(lower)) {
				result.add(refs.get(i));
			}
		}
		return result;
	}

	/**
	 * Waits up to timeout ms for the running build; true when it completed.
	 */
	public synchronized boolean waitFor(long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		// The remaining time is recomputed after each wake. Math.max keeps wait from getting 0,
		// which would wait without limit. With no build running, the method returns complete at
		// once, which is false until a build has finished since construction.
		while (building && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return complete;
	}

	private File cacheFile() {
		// One file per folder, named from the ref's element type and id.
		return new File(options.getCacheFolder(), destination.getElementType() + "_" + destination.getId() + ".idx");
	}

	private void save(List newNames, List newRefs) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(newNames.size());
			// Each ref fills a 10-byte slot and the whole array is written, so load reads back
			// exactly 10 bytes per entry.
			ByteBuffer ref = ByteBuffer.allocate(10);
			for (int i = 0; i < newNames.size(); i++) {
				// writeUTF takes at most 65535 encoded bytes; a longer path throws, and the save
				// is logged and skipped.
				out.writeUTF((String) newNames.get(i));
				ref.clear();
				((FolderRef) newRefs.get(i)).toBytes(ref);
				out.write(ref.array());
			}
			options.getCacheFolder().mkdirs();
			Files.write(cacheFile().toPath(), crypt(Cipher.ENCRYPT_MODE, bytes.toByteArray()));
		} catch (IOException e) {
			log.warn("Could not save the index of " + destination, e);
		} catch (GeneralSecurityException e) {
			log.warn("Could not encrypt the index of " + destination, e);
		}
	}

	private void load() {
		File file = cacheFile();
		if (!file.isFile()) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(crypt(Cipher.DECRYPT_MODE, Files.readAllBytes(file.toPath()))));
			int count = in.readInt();
			byte[] ref = new byte[10];
			for (int i = 0; i < count; i++) {
				names.add(in.readUTF());
				in.readFully(ref);
				refs.add(FolderRef.read(ByteBuffer.wrap(ref)));
			}
		} catch (IOException e) {
			// Both lists are cleared so a partly read file leaves no names without refs.
			names.clear();
			refs.clear();
			log.warn("Ignoring the saved index of " + destination, e);
		} catch (GeneralSecurityException e) {
			// A wrong password or altered sealed bytes fail the GCM tag check and end up here.
			names.clear();
			refs.clear();
			log.warn("Ignoring the saved index of " + destination + ": " + e);
		}
	}

	/**
	 * The file form: magic number, then with a password a salt, a nonce and the AES-GCM sealed
	 * data under a key derived from the password; without one the data as it is.
	 */
	private byte[] crypt(int mode, byte[] data) throws GeneralSecurityException, IOException {
		if (mode == Cipher.ENCRYPT_MODE) {
			if (password == null) {
				// Without a password the file is the magic followed by the data, e.g. 100 bytes of
				// data give a 104-byte file.
				return ByteBuffer.allocate(4 + data.length).putInt(MAGIC).put(data).array();
			}
			// A fresh random salt and nonce are made for each save; both go into the header in the
			// clear, so load can rebuild the key.
			byte[] salt = new byte[16];
			byte[] nonce = new byte[12];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(nonce);
			byte[] sealed = cipher(mode, salt, nonce).doFinal(data);
			// The header is 4 + 16 + 12 = 32 bytes and GCM adds a 16-byte tag, so 100 bytes of
			// data give a 148-byte file.
			return ByteBuffer.allocate(32 + sealed.length).putInt(MAGIC).put(salt).put(nonce).put(sealed).array();
		}
		ByteBuffer buf = ByteBuffer.wrap(data);
		// With a password the header alone needs 32 bytes; shorter data is rejected before any
		// cipher work.
		if (data.length < 4 || buf.getInt() != MAGIC || (password != null && data.length < 32)) {
			throw new IOException("Not an index file");
		}
		if (password == null) {
			return Arrays.copyOfRange(data, 4, data.length);
		}
		byte[] salt = new byte[16];
		byte[] nonce = new byte[12];
		buf.get(salt).get(nonce);
		// Decrypts from offset 32; doFinal also checks the tag, so any change to the sealed bytes
		// throws.
		return cipher(mode, salt, nonce).doFinal(data, 32, data.length - 32);
	}

	private Cipher cipher(int mode, byte[] salt, byte[] nonce) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// PBKDF2 with HMAC-SHA256, the stored salt, 10000 iterations and 128 bits of output, so
		// the same password and salt always rebuild the same AES key.
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit GCM tag with the 12-byte nonce.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		return cipher;
	}
}
