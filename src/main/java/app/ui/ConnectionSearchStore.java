package app.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import storage.service.ItemRecord;
import storage.service.StorageFault;

/**
 * The folder tree of the logged-in user, as the storage service lists it, for the search indexes.
 */
public class ConnectionSearchStore implements SearchStore {
	private final ServiceConnection connection;

	public ConnectionSearchStore(ServiceConnection connection) {
		this.connection = connection;
	}

	public Map list(FolderRef folder) throws StorageException2 {
		Map children = new LinkedHashMap();
		try {
			for (Iterator it = connection.getService().list(connection.getUser(), folder.getId()).iterator(); it.hasNext();) {
				ItemRecord record = (ItemRecord) it.next();
				children.put(record.name, new FolderRef(record.type, record.id));
			}
		} catch (StorageFault fault) {
			throw new StorageException2(fault);
		}
		return children;
	}
}
