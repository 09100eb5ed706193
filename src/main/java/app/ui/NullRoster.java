/*
 * Empty Roster implementation: mutators and listener registration do nothing, the count is zero,
 * it never reports loading, and getRoster builds a fresh empty RosterContents on each call. Only
 * settings are real, read from the application preferences.
 */
package app.ui;

public class NullRoster implements Roster {

  public void removeItem(RosterItem ref) {
  }

  public void setMuted(FolderRef folder, boolean muted) {
  }

  public void updateMember(FolderRef folder, Post post, boolean isShare,
      boolean isAdd) {
  }

  public void refresh() {
  }

  public int getItemCount() {
    return 0;
  }

  /**
   * A new empty contents object is created per call, so callers never share or change a common
   * instance.
   */
  public RosterContents getRoster() {
    return new RosterContents(new CopyOnWriteList());
  }

  /**
   * Even with no roster, settings reflect the shared preferences, while setSettings discards
   * changes.
   */
  public Settings getSettings() throws ApiException {
    return AppContext.getPreferences().getSettings();
  }

  public boolean isLoading() {
    return false;
  }

  @Override
  public void addEntry(Asn1Reader in, FolderRef folder) {
  }

  @Override
  public void addItem(RosterItem item) {
  }

  @Override
  public void setSettings(Settings s) {
  }


  /**
   * An empty roster never changes, so listeners are never told anything.
   */
  public void addListener(RosterListener listener) {
  }

  public void removeListener(RosterListener listener) {
  }
}
