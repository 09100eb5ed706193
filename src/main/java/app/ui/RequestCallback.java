/*
 * After a load reply or success, checks whether the folder item's state matches the expected
 * value, and schedules a RetryTask if it does not.
 */
package app.ui;

class RequestCallback implements ResponseListener {

    final RequestTask outer;
    private final int expectedState;

    RequestCallback(RequestTask outer, int expectedState) {
        this.outer = outer;
        this.expectedState = expectedState;
    }

    @Override
    public void onResponse(LoadRequest response, boolean ok) {
        int currentState2;

        try {
            currentState2 = this.outer.session.getFolderItem().computeState(true, this.outer.session.getStateToken());
            // A mismatch schedules RetryTask on the shared timer after 2000, while a failed state
            // computation schedules nothing.
            if (currentState2 != this.expectedState) {
                Timers.shared.schedule(2000, new RetryTask(this));
            }
        } catch (StorageException2 | Failure e) {
        }
    }

    @Override
    public void onResponseNoStatus(LoadRequest response) {
        /* Do Nothing */
    }

    @Override
    public void onSuccess(LoadRequest response, boolean ok) {
        onResponse(response, ok);
    }
}
