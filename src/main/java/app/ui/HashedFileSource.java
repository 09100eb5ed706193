package app.ui;

/**
 * A content stored in pieces named by their hash, with how many of them rebuild it.
 */
public class HashedFileSource extends FileSource {

	private final HashedAssembly assembly;

	public HashedFileSource(SourceEntry entry, HashedAssembly assembly) {
		super(entry);
		this.assembly = assembly;
	}

	public HashedAssembly getAssembly() {
		return assembly;
	}
}
