/*
 * Immutable holder that pairs a relative path with a file node and the stamp it was resolved
 * against. Any field may be null.
 */
package app.ui;

class ItemRef {

	private final String path;
	private final FileNode item;
	private final int stamp;

	public ItemRef(String path, FileNode item, int stamp) {
		this.path = path;
		this.item = item;
		this.stamp = stamp;
	}

	public String getPath() {
		return path;
	}

	public FileNode getItem() {
		return item;
	}

	public int getStamp() {
		return stamp;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (item == null ? 0 : item.hashCode());
		result = prime * result + (path == null ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ItemRef))
			return false;
		ItemRef other = (ItemRef)obj;
		if (item == null) {
			if (other.item != null)
				return false;
		} else if (!item.equals(other.item))
			return false;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}
	
}
