/*
 * Registers ten configuration rules, each constructed with this registry, into the rule list
 * inherited from the base class in a fixed order from one to ten. The rule context given at
 * construction is kept in a protected field.
 */
package app.ui;

public class RuleRegistry
extends RuleSetBase
{
    protected final RuleContext context;

    public RuleRegistry(RuleContext context)
    {
        super();
        this.context = context;
    }

    @Override
    protected void registerRules()
    {
        getRuleList().add(new ConfigRule1(this));
        getRuleList().add(new ConfigRule2(this));
        getRuleList().add(new ConfigRule3(this));
        getRuleList().add(new ConfigRule4(this));
        getRuleList().add(new ConfigRule5(this));
        getRuleList().add(new ConfigRule6(this));
        getRuleList().add(new ConfigRule7(this));
        getRuleList().add(new ConfigRule8(this));
        getRuleList().add(new ConfigRule9(this));
        getRuleList().add(new ConfigRule10(this));
    }
}
