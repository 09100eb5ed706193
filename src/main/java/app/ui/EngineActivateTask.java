/*
 * Runnable that activates the holder's session on whichever thread runs it.
 */
package app.ui;

class EngineActivateTask implements Runnable {

    final EngineHolder engine;

    EngineActivateTask(EngineHolder engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.session.activate();
    }

}
