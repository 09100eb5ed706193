/*
 * Base for named commands, holding a name and a hidden flag, with usage, help and string forms
 * that all fall back to the name.
 */
package app.ui;

public abstract class Command {
	
	private String name;
	private boolean hidden;
	
	protected Command() {
		this(null);
	}
	
	/**
	 * A command built from a name alone is hidden by default.
	 */
	public Command(String str) {
		this(str, true);
	}
	
	public Command(String name, boolean hidden) {
		this.name = name;
		this.hidden = hidden;
	}
	
  void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
	
	public String getUsage() {
		return getName();
	}
	
	public String getHelp() {
		return "No help available for " + getName();
	}
	
	@Override
	public String toString() {
		return getName();
	}

}
