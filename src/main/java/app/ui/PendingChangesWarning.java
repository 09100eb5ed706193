package app.ui;

/**
 * Show warning on pending changes.
 */
class PendingChangesWarning implements ErrorHandler {
  final Dialog owner;

  PendingChangesWarning(Dialog owner) {
    this.owner = owner;
  }

  /**
   * The dialog and owner are not used. The warning is shown through AppContext's dialogs with
   * a null parent.
   */
  public void reportError(Dialog dialog) {

    AppContext.getUi().showWarning(null, Messages.getString("Error.DomainSupport.PendingChanges"),
                                            Messages.getString("Error.DomainSupport.PendingWarning"));

  }
}
