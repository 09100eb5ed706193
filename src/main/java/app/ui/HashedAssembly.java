package app.ui;

/**
 * The pieces of a hashed content: the key of the whole and how many pieces rebuild it.
 */
public class HashedAssembly {

	private final String hashKey;
	private final AssemblyRequirements requirements;

	public HashedAssembly(String hashKey, AssemblyRequirements requirements) {
		this.hashKey = hashKey;
		this.requirements = requirements;
	}

	public String getHashKey() {
		return hashKey;
	}

	public AssemblyRequirements getAssemblyRequirements() {
		return requirements;
	}
}
