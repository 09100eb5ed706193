package app.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * A failed read or change of a stored item. What kind of failure it is follows from its cause.
 */
public class StorageException2 extends ProtocolException {
	public StorageException2(String message) {
		super(message);
	}

	public StorageException2(Throwable cause) {
		super(cause);
	}

	public StorageException2(Throwable cause, String message) {
		super(message, cause);
	}

	private boolean causedBy(Class<?>... types) {
		for (Throwable t = getCause(); t != null; t = t.getCause()) {
			for (Class<?> type : types) {
				if (type.isInstance(t)) {
					return true;
				}
			}
			if (t.getCause() == t) {
				break;
			}
		}
		return false;
	}

	/** The item was deleted. */
	public boolean isDeleted() {
		return causedBy(DeletedFailure.class);
	}

	/** The user may not read or change the item. */
	public boolean isDenied() {
		return causedBy(PermissionDeniedException.class, AccessException.class);
	}

	/** A network or server hiccup: trying again later may work. */
	public boolean isTransient() {
		return causedBy(ConnectionException.class, ConnectionFailure.class, RetryableException.class,
				ServerBusyException.class, UnavailableException.class, TimeoutException.class);
	}

	public boolean isIoError() {
		return causedBy(IOException.class);
	}

	/** Expected while the client goes offline or shuts down, so not worth a log entry. */
	public boolean isSilent() {
		return causedBy(ShutdownException.class, DisconnectedException.class, InterruptedException.class);
	}

	/** The item is gone, so a sync can go on without it. */
	public boolean isIgnorable() {
		return isDeleted() || causedBy(NotFoundException.class, ElementNotFoundException.class);
	}
}
