/*
 * Source of the problem list that SaveProblemsPage shows.
 */
package app.ui;

import java.util.List;

public interface ProblemSource {
	public List getProblems();
}
