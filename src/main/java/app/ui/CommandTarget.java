package app.ui;

/**
 * Hands the loaded record of a command's item to the command's details.
 */
public class CommandTarget implements LoadTarget {

	private final Command2 command;

	public CommandTarget(Command2 command) {
		this.command = command;
	}

	@Override
	public void deliver(ChildrenRoot root) throws MissingConfigException {
		command.getDetails().deliver(root);
	}
}
