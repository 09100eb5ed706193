package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The record of a file's content: its size and the pieces it is stored in.
 */
public class FileContent extends LoadRequest implements FileVersion {

	public FileContent() {
	}

	/** A new file of that name in the folder. */
	public FileContent(LoadRequest parent, String name) {
		super(parent, null, (byte) 18);
		setNameString(name);
	}

	public boolean matchesModified(long localModified) {
		return Math.abs(getLastModifiedTime() - localModified) <= 2000;
	}

	/** Makes the preview of this content for the channel and keeps it in the cache. */
	public PreviewData createPreview(PreviewCache cache, Journal journal, FileInfo info, ChannelState state) {
		byte[] data = new byte[0];
		if (info != null && info.getEntry() instanceof FileEntry) {
			data = new FileSource(info.getEntry()).getBytes();
		}
		PreviewData preview = new PreviewData(data, state.getModifiedTime());
		cache.put(getKey().toString(), preview);
		return preview;
	}

	/** The digest of the whole content, as the upload stored it. */
	public ContentChecksum getChecksum() {
		return new ContentChecksum(get("checksum"));
	}

	/** The pieces the content is made of; with shared ones when asked for. */
	public Set getReferences(boolean includeShared) {
		Set refs = new LinkedHashSet();
		String pieces = get("pieces");
		if (pieces != null && !pieces.isEmpty()) {
			for (String key : pieces.split(",")) {
				refs.add(new NodeSource(key));
			}
		}
		return refs;
	}

	/** The keys of the pieces whose key starts with one of the mask's bytes, all with no mask. */
	public Collection collect(byte[] mask) {
		List out = new ArrayList();
		for (Object o : getReferences(true)) {
			String key = ((NodeSource) o).getKey();
			if (mask == null || mask.length == 0 || key.isEmpty()) {
				out.add(key);
				continue;
			}
			for (byte b : mask) {
				if (key.charAt(0) == (char) b) {
					out.add(key);
					break;
				}
			}
		}
		return out;
	}

	@Override
	public short getType() {
		return 28;
	}
}
