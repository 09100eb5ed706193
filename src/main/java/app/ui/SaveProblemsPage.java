/*
 * Page listing problems that arose while saving changes. getProblems asks the ProblemSource on
 * each call, so the list reflects the source at that moment.
 */
package app.ui;

import java.util.List;

public class SaveProblemsPage extends Page {
	private final ProblemSource problemSource;
	
	public SaveProblemsPage(ProblemSource problemSource) {
		this.problemSource = problemSource;
	}
	
	@Override
	public String getTitle() {
		return "Problems saving changes";
	}
	
	@Override
	public PageHeader getHeader() {
		return new PageHeader("Problems saving changes");
	}
	
	public List getProblems() {
		return problemSource.getProblems();
	}
}
