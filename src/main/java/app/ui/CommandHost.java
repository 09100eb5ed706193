package app.ui;

import com.wuala.api.ApiMessage;
import com.wuala.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * The typed commands of the running client (setCacheSize, setInrate, shutdown and the help
 * commands) in one dispatcher, which runs them from command arguments and from API messages.
 */
public class CommandHost {
	private final CommandDispatcher dispatcher = new CommandDispatcher();

	/** setInrate acts on the session, so it is offered only when a user is logged in. */
	public CommandHost(Session session) {
		dispatcher.registerAs("setCacheSize", new CacheSizeCommand(this));
		if (session != null) {
			dispatcher.registerAs("setInrate", new SetInrateCommand(this, session));
		}
		dispatcher.registerAs("shutdown", new ShutdownCommand(this));
	}

	/** The output of the commands the arguments name; null when they name none. */
	public String execute(String[] args) {
		return dispatcher.execute(args);
	}

	/** Runs the command the message's first item names, with the other items as its parameters. */
	public ApiMessage execute(ApiMessage message) throws CommandExecutionException {
		Object command = dispatcher.commands.get(String.valueOf(message.getItem(0)));
		if (!(command instanceof StreamCommand)) {
			throw new StorageCommandException(new NotFoundException("unknown command: " + message.getItem(0)));
		}
		try {
			return ((StreamCommand) command).execute(message);
		} catch (RuntimeException e) {
			throw new StorageCommandException(e);
		}
	}

	/** Tells the user why a command could not run. */
	void reportError(PrintStream out, Exception e) {
		out.println("Error: " + e.getMessage());
	}
}
