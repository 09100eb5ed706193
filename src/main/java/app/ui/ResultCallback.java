/*
 * Receives result items, values and errors, and offers hasMore and takeNext for pulling further
 * values.
 */
package app.ui;

public interface ResultCallback {

    public void handleResult(final ResultItem item) throws ResultException;

    public void onError(final Throwable error);

    public void onValue(Object value);

    public Object takeNext();

    public boolean hasMore() throws ResultException;

}
