package app.ui;

/**
 * How many pieces rebuild a content: the data pieces, the redundant ones, and the blocks of each.
 */
public class AssemblyRequirements {

	private final int requirementA;
	private final int requirementB;
	private final int requirementC;

	public AssemblyRequirements(int requirementA, int requirementB, int requirementC) {
		this.requirementA = requirementA;
		this.requirementB = requirementB;
		this.requirementC = requirementC;
	}

	public int getRequirementA() {
		return requirementA;
	}

	public int getRequirementB() {
		return requirementB;
	}

	public int getRequirementC() {
		return requirementC;
	}
}
