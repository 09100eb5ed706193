package app.ui;

/**
 * Rule 7 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule7 extends ConfigRule {

	public ConfigRule7(RuleRegistry registry) {
		super(registry);
	}
}
