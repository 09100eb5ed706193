package app.ui;

/**
 * Rule 9 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule9 extends ConfigRule {

	public ConfigRule9(RuleRegistry registry) {
		super(registry);
	}
}
