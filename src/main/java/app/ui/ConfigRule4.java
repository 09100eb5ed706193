package app.ui;

/**
 * Rule 4 of the configuration rule set (RuleRegistry).
 */
public class ConfigRule4 extends ConfigRule {

	public ConfigRule4(RuleRegistry registry) {
		super(registry);
	}
}
