package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of names from a root, written "/a/b" with '/' or another separator.
 */
public class FilePath {

	private final FileExtensionSource[] elements;

	/** The root. */
	public FilePath() {
		this(new FileExtensionSource[0]);
	}

	public FilePath(FileExtensionSource[] elements) {
		this.elements = elements.clone();
	}

	public FilePath(FileExtensionSource element) {
		this(new FileExtensionSource[] { element });
	}

	public FilePath(NodeName element) {
		this((FileExtensionSource) element);
	}

	public FilePath(FilePath parent, FileExtensionSource element) {
		elements = Arrays.copyOf(parent.elements, parent.elements.length + 1);
		elements[parent.elements.length] = element;
	}

	/** Parses a path; '/' and the local separator both separate names, empty names are dropped. */
	public FilePath(String path) {
		List list = new ArrayList();
		for (String name : path.split("[/" + (java.io.File.separatorChar == '\\' ? "\\\\" : "") + "]")) {
			if (!name.isEmpty()) {
				list.add(new FileExtensionSource(name));
			}
		}
		elements = (FileExtensionSource[]) list.toArray(new FileExtensionSource[list.size()]);
	}

	public FileExtensionSource[] getElements() {
		return elements.clone();
	}

	public int size() {
		return elements.length;
	}

	public FileExtensionSource get(int index) {
		return elements[index];
	}

	public boolean isRoot() {
		return elements.length == 0;
	}

	/** The last name; an empty name for the root. */
	public FileExtensionSource getLastElement() {
		return isRoot() ? new FileExtensionSource("") : elements[elements.length - 1];
	}

	public FileExtensionSource getFileName() {
		return getLastElement();
	}

	public String getName() {
		return isRoot() ? "" : getLastElement().getName();
	}

	/** The path without its last name; the root stays the root. */
	public FilePath parent() {
		return new FilePath(Arrays.copyOf(elements, Math.max(0, elements.length - 1)));
	}

	public FilePath getParentPath() {
		return parent();
	}

	/** The names joined by the separator, as the sync tasks name paths: "a/b"; "" for the root. */
	public String join(char separator) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < elements.length; i++) {
			b.append(i == 0 ? "" : String.valueOf(separator)).append(elements[i].getName());
		}
		return b.toString();
	}

	public String toPathString(char separator) {
		return join(separator);
	}

	public String withSeparator(char separator) {
		return join(separator);
	}

	public boolean startsWith(FilePath other) {
		if (other.elements.length > elements.length) {
			return false;
		}
		for (int i = 0; i < other.elements.length; i++) {
			if (!other.elements[i].equals(elements[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FilePath && Arrays.equals(((FilePath) o).elements, elements);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(elements);
	}

	@Override
	public String toString() {
		return "/" + join('/');
	}
}
