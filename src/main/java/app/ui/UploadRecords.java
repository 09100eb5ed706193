package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The uploads an index still waits for, each with its layout.
 */
public class UploadRecords {
	private final Map<ContentKey, PieceInfo> pending;

	UploadRecords(Map<ContentKey, PieceInfo> pending) {
		this.pending = new LinkedHashMap<ContentKey, PieceInfo>(pending);
	}

	public List<ContentKey> keys() {
		return new ArrayList<ContentKey>(pending.keySet());
	}

	public PieceInfo get(ContentKey key) {
		return pending.get(key);
	}
}
