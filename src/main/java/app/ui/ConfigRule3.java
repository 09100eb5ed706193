package app.ui;

/**
 * Rule 3 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule3 extends ConfigRule {

	public ConfigRule3(RuleRegistry registry) {
		super(registry);
	}
}
