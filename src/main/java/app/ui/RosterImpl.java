/*
 * Roster backed by a RosterHolder built from the session. Most calls act on the holder's current
 * RosterContents. When getting it throws AuthenticationException, queries give defaults (false, 0)
 * and updates are silently skipped. Settings live in the application preferences, and changing
 * them reloads the holder.
 */
package app.ui;

public class RosterImpl implements Roster {

  private RosterHolder rosterHolder;

  public RosterImpl(SessionSource holder) {
    this.rosterHolder = new RosterHolder(holder.getSession());
  }

  public boolean isLoading() {
    try {
      return getCurrentRoster().isLoading();
    } catch (AuthenticationException e) {
    }
    return false;
  }

  private RosterContents getCurrentRoster() throws AuthenticationException {
    return this.rosterHolder.getCurrent();
  }

  public int getItemCount() {
    try {
      return getCurrentRoster().size();
    } catch (AuthenticationException ex) {
    }
    return 0;
  }

  public void addEntry(Asn1Reader in, FolderRef folder) {
    try {
      getCurrentRoster().addEntry(in, folder);
    } catch (AuthenticationException e) {
    }
  }

  /**
   * Goes straight to the holder, so it needs no current roster and cannot fail on authentication.
   */
  public void addItem(RosterItem item) {
    this.rosterHolder.addItem(item);
  }

  public void removeItem(RosterItem item) {
    this.rosterHolder.removeItem(item);
  }

  public void setMuted(FolderRef folder, boolean muted) {
    try {
      getCurrentRoster().setMuted(folder, muted);
    } catch (AuthenticationException e) {
    }
  }

  public Settings getSettings() throws ApiException {
    return AppContext.getPreferences().getSettings();
  }

  /**
   * Equal settings cause no write, save or reload. Otherwise the store is written and saved first,
   * then the roster is reloaded, and an authentication failure during reload becomes ApiException.
   */
  public void setSettings(Settings s) throws ApiException {
    AppPrefs nopt = AppContext.getPreferences();
    Settings current = getSettings();
    if (!current.equals(s)) {
      try {
        nopt.getStore().write(s);
        nopt.save();
        this.rosterHolder.reload();
      } catch (AuthenticationException ex) {
        throw new ApiException(ex);
      }
    }
  }

  public void refresh() {
    try {
      RosterContents contents = getCurrentRoster();
      contents.refresh();
    } catch (AuthenticationException e) {
    }
  }

  /**
   * Unlike the other methods, an authentication failure is reported as ApiException here instead
   * of being ignored.
   */
  public RosterContents getRoster() throws ApiException {
    try {
      return this.rosterHolder.getCurrent();
    } catch (AuthenticationException e) {
      throw new ApiException(e);
    }
  }

  public void updateMember(FolderRef folder, Post post, boolean isShare,
      boolean isAdd) {
    try {
      getCurrentRoster().updateMember(folder, post, isShare, isAdd);
    } catch (AuthenticationException e) {
    }
  }

  /**
   * Listeners are told by the holder whenever the roster of the session changes.
   */
  public void addListener(RosterListener listener) {
    this.rosterHolder.addListener(listener);
  }

  public void removeListener(RosterListener listener) {
    this.rosterHolder.removeListener(listener);
  }
}
