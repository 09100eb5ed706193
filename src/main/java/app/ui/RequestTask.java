/*
 * Starts a load of the stored request with its own options; RequestCallback then compares the
 * resulting state with expectedState.
 */
package app.ui;

class RequestTask implements Runnable {

    final DirectoryNode session;
    private final LoadRequest request;
    private final int expectedState;

    RequestTask(DirectoryNode session, LoadRequest request, int expectedState) {
        this.session = session;
        this.request = request;
        this.expectedState = expectedState;
    }

    @Override
    public void run() {
        this.request.load(this.request.getOptions(), new RequestCallback(this, this.expectedState));
    }
}
