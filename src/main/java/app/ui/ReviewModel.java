package app.ui;

/**
 * Changes shown to the user for review.
 */
public interface ReviewModel {
}
