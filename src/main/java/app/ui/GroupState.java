package app.ui;

import java.util.Map;

/**
 * The memberships of the user at one moment, each with the group it is for.
 */
public class GroupState {

	private final Map memberships;

	GroupState(Map memberships) {
		this.memberships = memberships;
	}

	public Map getMemberships() {
		return memberships;
	}
}
