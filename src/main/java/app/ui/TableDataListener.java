package app.ui;

/**
 * Implemented by classes which want to listen to TableData-related
 * events.
 */
public interface TableDataListener extends BaseListener {
    /**
     * Indicates that table data is received.
     * @param data the table data
     * @param columns the column states
     */
    public void tableDataReceived(Uuid[][] data, DeviceStatus[] columns);
}
