package app.ui;

/**
 * Implemented by classes which want to listen to item base action involving
 * a integer number.
 */
public interface ItemLongValueListener extends BaseListener {
    /**
     * Receives the affected address together with its new long value.
     */
    public void itemValueChanged(NetAddress addr, long value);
}
