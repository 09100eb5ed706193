// Replacement for the command API's failure of a typed command: an error code with a message and cause.
package com.wuala.api;

public class CommandExecutionException extends Exception {
	private final int errorCode;

	/** A failure without a known error code (0). */
	public CommandExecutionException(Throwable cause) {
		this(0, cause);
	}

	public CommandExecutionException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public CommandExecutionException(int errorCode, Throwable cause) {
		this(errorCode, cause == null ? null : cause.getMessage(), cause);
	}

	public CommandExecutionException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
