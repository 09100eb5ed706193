/*
 * A Trove callback that turns each sender's item count into a line in one of two sections shared
 * with NotificationBalloon.
 */
package app.ui;

import gnu.trove.TObjectIntProcedure;

class NotificationUserProcedure implements TObjectIntProcedure {
    final NotificationBalloon owner;
    private final String[] sections;

    NotificationUserProcedure(NotificationBalloon owner, String[] sections) {
        this.owner = owner;
        this.sections = sections;
    }

    public boolean accumulate(FolderRef sender, int n) {
        try {
            if (sender.isOfType((byte) 11)) {
                // Senders of type 11 get a singular or plural line depending on the count; all
                // other senders go to the second section.
                sections[0] = owner.joinNonEmpty(sections[0], Messages.getString(n == 1 ? "NotificationBalloonFacade.new.user.one" : "NotificationBalloonFacade.new.user",
                        owner.getUserName(sender), new Integer(n)), "\n");
            } else {
                sections[1] = owner.joinNonEmpty(sections[1], Messages.getString("NotificationBalloonFacade.new.other",
                        owner.getUserName(sender), new Integer(n)), "\n");
            }
            return true;
        } catch (InterruptedException e) {
            // Returning false after an interrupt stops the forEachEntry walk, and the thread's
            // interrupted flag is restored.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean execute(Object key, int count) {
        return accumulate((FolderRef) key, count);
    }

}
