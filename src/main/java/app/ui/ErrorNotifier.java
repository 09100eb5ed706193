/*
 * Shows its stored error in the dialog given to reportError; that error must be an
 * ActionException, or the cast throws.
 */
package app.ui;

/**
 * Shows an action error
 */
class ErrorNotifier implements ErrorHandler {
  final Dialog owner;
  private final Throwable error;

  ErrorNotifier(Dialog owner, Throwable error) {
    this.owner = owner;
    this.error = error;
  }

  public void reportError(Dialog dialog) {
    dialog.show((ActionException) error);
  }
}
