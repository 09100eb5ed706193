package app.ui;

/**
 * The target a user picks for a backup.
 */
public interface TargetModel {
}
