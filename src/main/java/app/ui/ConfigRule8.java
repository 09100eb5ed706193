package app.ui;

/**
 * Rule 8 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule8 extends ConfigRule {

	public ConfigRule8(RuleRegistry registry) {
		super(registry);
	}
}
