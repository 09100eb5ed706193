package app.ui;

/**
 * A notice shown to the user.
 */
public interface NoticeModel {
}
