package app.ui;

/**
 * The steps of an assistant.
 */
public interface AssistantModel {
}
