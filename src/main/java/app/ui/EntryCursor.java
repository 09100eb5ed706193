package app.ui;

/**
 * Forward-only cursor. Call next() before the first read, and call getKey or getValue only while
 * the last next() returned true.
 */
public interface EntryCursor {

    /**
     * Moves the iterator to the next element. Returns {@code true} if the
     * iterator got valid data, and {@code false} if there iteration is finished
     *
     * @return {@code true} if the iterator moved to a valid element and
     *         {@code false} if its end was reached.
     */
    boolean next();

    /**
     * Returns the key corresponding to the current element.
     * <p>
     * It is not allowed to call this method if the last call to next() returned
     * {@code false}.
     * </p>
     *
     * @return the key corresponding to the current element.
     */
    Object getKey() throws DeserializationException;

    /**
     * Returns the value corresponding to the current elem
     * <p>
     * It is not allowed to call this method if the last call to next() returned
     * {@code false}.
     * </p>
     *
     * @return the value corresponding to the current element.
     */
    Object getValue() throws DeserializationException;
}
