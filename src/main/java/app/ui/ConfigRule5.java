package app.ui;

/**
 * Rule 5 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule5 extends ConfigRule {

	public ConfigRule5(RuleRegistry registry) {
		super(registry);
	}
}
