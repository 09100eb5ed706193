/*
 * On a load response, computes the folder item's state and hands it to the callback. Failures are
 * dropped and no callback is made.
 */
package app.ui;

class ReplyCallback implements ResponseListener {

    final DirectoryNode session;
    private final Callback callback;
    private final boolean useSecure;

    ReplyCallback(DirectoryNode session, Callback callback, boolean useSecure) {
        this.session = session;
        this.callback = callback;
        this.useSecure = useSecure;
    }

    @Override
    public void onResponse(LoadRequest request, boolean isOld) {
        try {
            this.callback.complete(this.session.getFolderItem().computeState(this.useSecure, new byte[0]));
        } catch (StorageException2 | Failure fail) {
            /* Do Nothing */
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onResponseNoStatus(LoadRequest request) {
        // A reply without status runs the same path, since onResponse reads neither argument.
        onResponse(null, true);
    }

    @Override
    public void onSuccess(LoadRequest request, boolean isOld) {
    }
}
