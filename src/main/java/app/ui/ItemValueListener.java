package app.ui;

/**
 * Implemented by classes which want to listen to item base action involving
 * a boolean value.
 */
public interface ItemValueListener extends BaseListener {
    /**
     * Receives the affected address together with its new boolean flag value.
     */
    public void setAddress(NetAddress addr, boolean value);
}
