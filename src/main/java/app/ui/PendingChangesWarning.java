package app.ui;

/**
 * Show warning on pending changes.
 */
class PendingChangesWarning implements ErrorHandler {
  final Window owner;

  PendingChangesWarning(Window owner) {
    this.owner = owner;
  }

  /**
   * The dialog and owner are not used. The warning is shown through ServiceLocator's dialogs with
   * a null parent.
   */
  public void reportError(Dialog dialog) {

    ServiceLocator.getDialogs().showWarning(null, Messages.getString("Error.DomainSupport.PendingChanges"),
                                            Messages.getString("Error.DomainSupport.PendingWarning"));

  }
}
