package app.ui;

/**
 * A question put to the user.
 */
public interface QuestionModel {
}
