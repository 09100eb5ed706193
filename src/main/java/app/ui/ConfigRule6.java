package app.ui;

/**
 * Rule 6 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule6 extends ConfigRule {

	public ConfigRule6(RuleRegistry registry) {
		super(registry);
	}
}
