/*
 * Roster operations the UI relies on: loading state, item count, adding and removing entries,
 * muting folders, settings, listeners and member updates. RosterImpl backs them with a session
 * roster, while NullRoster answers with empty values.
 */
package app.ui;

public interface Roster {

  boolean isLoading();

  public int getItemCount();

  /**
   * Adds an entry decoded from an ASN.1 reader under the given folder.
   */
  public void addEntry(Asn1Reader in, FolderRef folder);

  public void addItem(RosterItem item);

  public void removeItem(RosterItem ref);

  public void setMuted(FolderRef folder, boolean muted);

  public Settings getSettings() throws ApiException;

  public void setSettings(Settings n) throws ApiException;

  public void refresh();

  public void addListener(RosterListener listener);

  public void removeListener(RosterListener listener);

  public RosterContents getRoster() throws ApiException;

  public void updateMember(FolderRef folder, Post post, boolean isShare,
      boolean isAdd);

}
