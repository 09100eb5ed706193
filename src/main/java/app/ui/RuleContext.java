package app.ui;

/**
 * What the rules of a registry (RuleRegistry) apply to.
 */
public interface RuleContext {
}
