package app.ui;

/**
 * Rule 1 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule1 extends ConfigRule {

	public ConfigRule1(RuleRegistry registry) {
		super(registry);
	}
}
