package app.ui;

/**
 * A group the current user may belong to.
 */
public interface GroupMember extends Handler {

	boolean isMember();
}
