package app.ui;

/**
 * A rule of the configuration rule set (RuleRegistry), which it belongs to.
 */
public abstract class ConfigRule {

	protected final RuleRegistry registry;

	protected ConfigRule(RuleRegistry registry) {
		this.registry = registry;
	}
}
