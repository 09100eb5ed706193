package app.ui;

/**
 * The states of the operations-log processor: IDLE before it starts and after it has drained the
 * log, RUNNING while it processes, SHUTDOWN once asked to stop.
 */
public enum ProcessorState {
	IDLE, RUNNING, SHUTDOWN
}
