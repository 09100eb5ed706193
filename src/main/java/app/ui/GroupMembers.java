package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * The members a removal keeps in their group.
 */
public class GroupMembers {

	private final Set kept = new HashSet();

	public synchronized void keep(DefaultFolder member) {
		kept.add(member.getKey());
	}
}
