package app.ui;

/**
 * A membership in a group: who offered it and who it is for.
 */
public class Membership {

	private final FolderRef ownerId;
	private final FolderRef memberId;

	public Membership(FolderRef ownerId, FolderRef memberId) {
		this.ownerId = ownerId;
		this.memberId = memberId;
	}

	public FolderRef getOwnerId() {
		return ownerId;
	}

	public FolderRef getMemberId() {
		return memberId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Membership && ((Membership) o).ownerId.equals(ownerId) && ((Membership) o).memberId.equals(memberId);
	}

	@Override
	public int hashCode() {
		return ownerId.hashCode() * 31 + memberId.hashCode();
	}
}
