package app.ui;

/**
 * A choice offered to the user.
 */
public interface ChoiceModel {
}
