/*
 * Callback for one key-value pair; it may throw StopVisitException.
 */
package app.ui;

public interface PairVisitor {

    void visit(Object key, Object value) throws DeserializationException, StopVisitException;

}
