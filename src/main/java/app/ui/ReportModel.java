package app.ui;

/**
 * A report shown to the user.
 */
public interface ReportModel {
}
