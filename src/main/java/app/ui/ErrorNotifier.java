package app.ui;

/**
 * Shows an action error
 */
class ErrorNotifier implements ErrorHandler {
  final Window owner;
  private final Throwable error;

  ErrorNotifier(Window owner, Throwable error) {
    this.owner = owner;
    this.error = error;
  }

  /**
   * The stored error must be an ActionException; any other Throwable fails this cast.
   */
  public void reportError(Dialog dialog) {
    dialog.show((ActionException) error);
  }
}
