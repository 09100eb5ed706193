package app.ui;

import java.io.File;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The name of a file or folder, with what its form says about it: extension, hidden, temporary,
 * system or link file. Names are kept in Unicode NFC form.
 */
public class FileExtensionSource {

	private static final Set SYSTEM_NAMES = new HashSet(Arrays.asList("desktop.ini", "thumbs.db", "ehthumbs.db",
			".ds_store", "icon\r", "$recycle.bin", "system volume information", ".spotlight-v100", ".trashes",
			".fseventsd", ".directory"));

	private static final String INVALID = "/\0";
	private static final String LOCALLY_INVALID = "\\:*?\"<>|";

	private final String name;

	public FileExtensionSource(String name) {
		this.name = name == null ? "" : name;
	}

	public static FileExtensionSource fromLabel(String label) {
		return new FileExtensionSource(label);
	}

	/** A name from a file name that may carry characters names may not hold; those become '_'. */
	public static FileExtensionSource fromName(String name) {
		StringBuilder b = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			b.append(INVALID.indexOf(c) >= 0 || c < ' ' ? '_' : c);
		}
		return new FileExtensionSource(normalize(b.toString()));
	}

	public String getName() {
		return name;
	}

	/** The extension with its dot (".txt"), or "" when there is none; base name plus extension is the name. */
	public String getExtension() {
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? "" : name.substring(dot);
	}

	public boolean hasExtension() {
		return !getExtension().isEmpty();
	}

	public String getBaseName() {
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? name : name.substring(0, dot);
	}

	public boolean isHidden() {
		return name.startsWith(".");
	}

	public boolean isSystem() {
		return isSystemName(name);
	}

	public boolean isTemp() {
		return isTempName(name);
	}

	public boolean isLink() {
		String ext = getExtension().toLowerCase(Locale.ROOT);
		return ext.equals(".lnk") || ext.equals(".url") || ext.equals(".webloc") || ext.equals(".desktop");
	}

	public static boolean isSystemName(String name) {
		return SYSTEM_NAMES.contains(name.toLowerCase(Locale.ROOT));
	}

	public static boolean isTempName(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.startsWith("~$") || n.startsWith(".~") || n.endsWith(".tmp") || n.endsWith("~") || n.endsWith(".swp")
				|| n.endsWith(".crdownload") || (n.startsWith(".") && n.endsWith(".part"));
	}

	public static boolean isIgnoredName(String name) {
		return name.equals(".") || name.equals("..") || name.isEmpty();
	}

	public static boolean isBackupName(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".bak") || n.endsWith(".orig");
	}

	/** Whether the text can be the name of an item. */
	public static boolean isValid(String name) {
		if (name == null || name.trim().isEmpty() || isIgnoredName(name) || name.length() > 255) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (INVALID.indexOf(c) >= 0 || c < ' ') {
				return false;
			}
		}
		return true;
	}

	public static boolean isNormalized(String name) {
		return Normalizer.isNormalized(name, Normalizer.Form.NFC);
	}

	public static String normalize(String name) {
		return Normalizer.normalize(name, Normalizer.Form.NFC);
	}

	/** The name as a local file, without a folder. */
	public File getSourceFile() {
		return new File(resolve().getName());
	}

	/** The name with the characters local file systems refuse replaced by '_'. */
	public FileExtensionSource resolve() {
		StringBuilder b = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			b.append(LOCALLY_INVALID.indexOf(c) >= 0 || INVALID.indexOf(c) >= 0 ? '_' : c);
		}
		return new FileExtensionSource(b.toString());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileExtensionSource && ((FileExtensionSource) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
