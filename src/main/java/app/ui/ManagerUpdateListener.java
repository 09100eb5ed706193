/*
 * Relays each perspective change to the manager so every status listener recomputes.
 */
package app.ui;

class ManagerUpdateListener implements PerspectiveListener {

  final FileStatusManager manager;

  ManagerUpdateListener(FileStatusManager manager) {
    this.manager = manager;
  }

  public void onChange( IllegalPerspective perspective ) {
    manager.notifyAllListeners();
  }


}
