/*
 * Builds the text of a notification popup from pending relation requests and unconsumed
 * notifications. Each constructor passes relation messages to appendMessage and notifications to
 * countItem, then joins three parts into message, skipping any that are empty: the relation text,
 * the per-sender new-item lines and a comment summary. The first constructor loads both inputs
 * itself; the second takes the batches collected by NotificationScheduler. activate resets the
 * scheduler's back-off and opens the notifications page.
 */
package app.ui;

import gnu.trove.TObjectIntHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NotificationBalloon extends NotificationPopup {
    private int newCount = 0;
    private int commentCount = 0;
    private String text;
    /**
     * Only the most recent comment's file is kept, because the summary names a folder only when
     * there is exactly one comment.
     */
    private FileNode lastComment;
    /**
     * Counts unconsumed non-comment notifications per sender, so the summary can write one line
     * per sender.
     */
    private TObjectIntHashMap countsByUser;
    private NotificationScheduler scheduler;
    private String message;

    public NotificationBalloon(NotificationScheduler scheduler) throws ApiException {
        super(Messages.getString("NotificationListener.34"), "");
        this.scheduler = scheduler;
        this.countsByUser = new TObjectIntHashMap();
        RelationRequests dal = new RelationRequests();
        Collection items = dal.getPendingRelations();
        for (Iterator i = items.iterator(); i.hasNext();) {
            RelationRequest peerId = (RelationRequest) i.next();
            FolderRef peerFolder = dal.getContact(peerId);
            // Requests whose contact cannot be found are left out of the text.
            if (peerFolder != null) {
                appendMessage(new RelationMessage(peerFolder, peerId));
            }
        }
        for (Extension entry : AppContext.getSession().getAccount().getNotificationCenter().getNotifications()) {
            countItem(entry);
        }
        message = joinNonEmpty(text, joinNonEmpty(getNewItemsSummary(), getCommentSummary(), "\n"), "\n");
    }

    public NotificationBalloon(NotificationScheduler scheduler, ArrayList entries, Collection relations) {
        super(Messages.getString("NotificationListener.34"), "");
        this.scheduler = scheduler;
        this.countsByUser = new TObjectIntHashMap();
        for (Iterator i = relations.iterator(); i.hasNext();) {
            RelationMessage relation = (RelationMessage) i.next();
            appendMessage(relation);
        }
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Extension entry = (Extension) i.next();
            countItem(entry);
        }
        message = joinNonEmpty(text, joinNonEmpty(getNewItemsSummary(), getCommentSummary(), "\n"), "\n");
    }

    private void appendMessage(RelationMessage relation) {
        // A relation whose text fails to load is skipped without affecting the others.
        try {
            if (text == null) {
                text = relation.getText();
            } else {
                text = text + "\n" + relation.getText();
            }
        } catch (StorageException2 e) { // skip
        }
    }

    private void countItem(Extension entry) {
        if (!entry.isConsumed()) {
            if (entry.getDescriptor().getType().isComment()) {
                commentCount++;
                lastComment = (FileNode) QueryDispatcher.getInstance().fetchByTokenPair(entry.getSender(), entry.getSubject());
            } else {
                newCount++;
                final FolderRef sender = entry.getSender();
                // adjustOrPutValue adds 1 to an existing count or stores 1 for a new sender; for
                // example, three items from one sender give a count of 3.
                countsByUser.adjustOrPutValue(sender, 1, 1);
            }
        }
    }

    public String getMessage() {
        return message;
    }

    private String getCommentSummary() {
        if (commentCount == 0) {
            return "";
        } else if (commentCount == 1) {
            try {
                DirectoryNode folder = lastComment.getParent();
                // A top folder has no parent folder to name.
                if (folder == null) {
                    return Messages.getString("NotificationBalloonFacade.3");
                }
                return Messages.getString("NotificationBalloonFacade.comments.to", folder.getName());
            } catch (StorageException2 e) {
                return Messages.getString("NotificationBalloonFacade.3");
            }
        } else {
            return Messages.getString("NotificationBalloonFacade.numcomments", commentCount);
        }
    }

    private String getNewItemsSummary() {
        if (countsByUser.isEmpty()) {
            return "";
        }
        // With more than five distinct senders, a single line with the total count replaces the
        // per-sender lines.
        if (countsByUser.size() > 5) {
            return Messages.getString("NotificationBalloonFacade.new.many", new Integer(newCount));
        }

        // parts[0] collects the lines for senders of one type and parts[1] the lines for all
        // others; see NotificationUserProcedure.
        String[] parts = new String[] { "", "" };
        countsByUser.forEachEntry(new NotificationUserProcedure(this, parts));
        return joinNonEmpty(parts[0], parts[1], "\n\n");
    }

    /**
     * Returns the other string when one is null or empty; for example, ("a", "", "\n") gives "a"
     * and ("a", "b", "\n") gives "a\nb".
     */
    final String joinNonEmpty(String first, String second, String sep) {
        if (first == null || first.length() == 0) {
            return second;
        }
        if (second == null || second.length() == 0) {
            return first;
        }
        return first + sep + second;
    }

    final String getUserName(final FolderRef ref) throws InterruptedException {
        try {
            Destination entry = (Destination) QueryDispatcher.getInstance().fetchByTokenPair(ref, ref);
            // Waits, with a limit of 3000, for the entry to load before reading its name; a
            // storage error yields "...".
            entry.awaitLoaded(3000);
            return entry.getNameString();
        } catch (StorageException2 e) {
            return "...";
        }
    }

    public void activate() {
        try {
            // Resetting the delay lets the next batch show at once instead of waiting out the
            // doubled interval.
            if (scheduler != null) {
                scheduler.resetDelay();
            }
            new PageDialog(new NotificationsPage()).open();
        } catch (ApiException e) { // skip
        }
    }
}
