package app.ui;

/**
 * Rule 10 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule10 extends ConfigRule {

	public ConfigRule10(RuleRegistry registry) {
		super(registry);
	}
}
