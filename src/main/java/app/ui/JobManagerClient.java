package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The group jobs still running for the user (a group being created or joined), by their key. Users
 * of the map synchronize on this object.
 */
public class JobManagerClient {

	private final Map jobs = new HashMap();

	public Map getJobs() {
		return jobs;
	}
}
