/*
 * Adapts a SearchIndex to Runnable so its execute can run on threads.
 */
package app.ui;

class SearchTask implements Runnable {

	final SearchIndex owner;

	SearchTask(SearchIndex owner) {
		this.owner = owner;
	}

	public void run() {
		owner.execute();
	}

}
