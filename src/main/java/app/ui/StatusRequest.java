package app.ui;

/**
 * Asks the device server for the status of devices; the reply holds one status for each device
 * asked about, in the same order.
 */
public class StatusRequest extends ResultWaiter implements TableDataListener {
	private DeviceStatus[] statuses;

	public void tableDataReceived(Uuid[][] data, DeviceStatus[] columns) {
		statuses = columns;
		setResult(columns);
	}

	public void waitForResponse() throws InterruptedException, StatusException {
		Exception failed = await();
		if (failed != null)
			throw new StatusException("device server did not answer: " + failed.getMessage());
	}

	public DeviceStatus[] getStatuses() throws StatusFailureException {
		if (statuses == null)
			throw new StatusFailureException("device server sent no statuses");
		return statuses;
	}
}
