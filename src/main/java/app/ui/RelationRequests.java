/*
 * Builds RelationGroup lists of pending relations from the session's RosterCache: friend requests,
 * group invitations, and member requests for one or all member folders. Each builder locks the
 * cache while it reads it and turns each Contact into a FileItem tagged with a RelationEntry. The
 * session is opened once in the constructor and shared by every method, including listener
 * registration.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Helper class representing the various relationship requests.
 */
public class RelationRequests {

  private SessionHandle session;

  /**
   * An authentication failure while opening the session is reported as ApiException, so no
   * instance exists without a session.
   */
  public RelationRequests() throws ApiException {
    try {
      this.session = AppContext.getServices().getSessionFactory()
          .openSession();
    } catch (AuthenticationException e) {
      throw new ApiException(e);
    }
  }

  /**
   * Returns null when there are no friend requests, not an empty group. Holding the cache lock
   * keeps the map unchanged while it is read.
   */
  public RelationGroup createFriendRequests(RelationKind kind) {
    RosterCache cache = this.session.getCache();
    synchronized (cache) {
      ArrayList friendRequests = buildRequests(kind,
          this.session.getRootFolder(), cache.getFriendRequests());
      return friendRequests == null ? null : new RelationGroup(Messages
          .getString("MRelationHandler.FriendRequests"), friendRequests, true,
          RelationType.REQUESTS);
    }
  }

  public RelationGroup createGroupInvitations(RelationKind kind) {
    RosterCache cache = this.session.getCache();
    synchronized (cache) {
      ArrayList groupInvitations = buildRequests(kind,
          this.session.getRootFolder(), cache.getGroupInvitations());
      return groupInvitations == null ? null : new RelationGroup(Messages
          .getString("MRelationHandler.GroupInvitations"), groupInvitations,
          true, RelationType.REQUESTS);
    }
  }

  /**
   * Uses the given folder both as the relation scope and as the root passed to each RelationEntry.
   */
  public RelationGroup createMemberRequests(RelationKind kind, FolderRef folder) {
    RosterCache cache = this.session.getCache();
    synchronized (cache) {
      ArrayList memberRequests = buildRequests(kind, folder,
          cache.getRelationsFor(folder));
      return memberRequests == null ? null : new RelationGroup(Messages
          .getString("MRelationHandler.MemberRequests"), memberRequests, true,
          RelationType.REQUESTS);
    }
  }

  /**
   * Returns null only when there are no member folders. If every folder has no relations, the
   * result is a group with an empty list.
   */
  public RelationGroup createAllMemberRequests(RelationKind kind) {
    RosterCache cache = this.session.getCache();
    synchronized (cache) {
      Collection memberFolders = cache.getMemberFolders();
      if ((memberFolders == null) || memberFolders.isEmpty()) return null;
      ArrayList all = new ArrayList();
      for (Iterator i = memberFolders.iterator(); i.hasNext();) {
        FolderRef memberFolder = (FolderRef) i.next();
        ArrayList forFolder = buildRequests(kind, memberFolder,
            cache.getRelationsFor(memberFolder));
        if (forFolder != null) all.addAll(forFolder);
      }
      return new RelationGroup(Messages
          .getString("MRelationHandler.MemberRequests"), all, true,
          RelationType.REQUESTS);
    }
  }

  /**
   * Returns null for a null or empty map, otherwise one item per map value in the map's iteration
   * order. Each item gets its Contact's item for rootFolder and the given kind.
   */
  private ArrayList buildRequests(RelationKind kind, FolderRef rootFolder,
      HashMap relations) {
    if ((relations == null) || relations.isEmpty()) return null;
    ArrayList result = new ArrayList(relations.size());
    for (Iterator i = relations.values().iterator(); i.hasNext();) {
      Contact relation = (Contact) i.next();
      RelationEntry entry = new RelationEntry(rootFolder, relation);
      ItemReference nativeFile = new FileItem(kind, relation
          .getItemFor(rootFolder));
      nativeFile.setEntry(entry);
      result.add(nativeFile);
    }
    return result;
  }

  /**
   * Reads the pending collection without taking the cache lock, unlike the builders above.
   */
  public Collection getPendingRelations() {
    return this.session.getCache().getPending();
  }

  public void addListener(RelationListener l) {
    this.session.addListener(l);
  }

  public void removeListener(RelationListener l) {
    this.session.removeListener(l);
  }

  public FolderRef getContact(Contact contact) {
    return contact.getFolderFor(this.session.getRootFolder());
  }
}
