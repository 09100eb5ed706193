/*
 * Shows a page telling the user that the group's storage quota is exceeded, with its text and
 * buttons chosen by the admin flag.
 */
package app.ui;

public class GroupQuotaExceededPage extends Page {
    private final GroupItem group;
    private final boolean admin;

    public GroupQuotaExceededPage(GroupItem group, boolean admin) {
        // Admins get a manage-group action plus a secondary button; others get only the default
        // action, since their secondary label is null.
        super(new PageParams(admin ? Messages.getString("ManageGroup.action.name") : HelpTexts.defaultAction(), admin ? HelpTexts.secondaryAction() : null));
        this.group = group;
        this.admin = admin;
    }

    public PageHeader getHeader() {
        return new PageHeader(Messages.getString("GroupQuotaExceeded.header.title"), Messages.getString("GroupQuotaExceeded.header.msg.storage"));
    }

    public String getTitle() {
        return Messages.getString("GroupQuotaExceeded.title.storage");
    }

    public String getMessage() {
        // Only admins see the message that carries an external purchase link.
        if (admin) {
            return Messages.getString("GroupQuotaExceeded.msg.storage.admin", Messages.link(StringScope.EXTERNAL, "buy"));
        } else {
            return Messages.getString("GroupQuotaExceeded.msg.storage");
        }
    }

    public boolean isAdmin() {
        return admin;
    }

    public GroupItem getGroup() {
        return group;
    }
}
