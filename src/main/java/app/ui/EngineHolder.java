package app.ui;

/**
 * Holds the session of an engine, which is activated when the engine is to run in it.
 */
class EngineHolder {

	/** A session that becomes the engine's current one when activated. */
	interface EngineSession {
		void activate();
	}

	final EngineSession session;

	EngineHolder(EngineSession session) {
		this.session = session;
	}
}
