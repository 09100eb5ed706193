package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of rules: a subclass registers its rules, in their order, when the set is made.
 */
public abstract class RuleSetBase {

	private final List rules = new ArrayList();

	protected RuleSetBase() {
		registerRules();
	}

	protected abstract void registerRules();

	protected List getRuleList() {
		return rules;
	}
}
