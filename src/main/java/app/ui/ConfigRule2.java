package app.ui;

/**
 * Rule 2 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule2 extends ConfigRule {

	public ConfigRule2(RuleRegistry registry) {
		super(registry);
	}
}
