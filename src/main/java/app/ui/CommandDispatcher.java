/*
 * Keeps a name-sorted map of commands and runs argument arrays against it, sending output either
 * to a given stream or into a returned string. The constructor registers one help command under
 * three names, plus a full help listing, before any other command is added. Both help commands
 * read this same map back through the dispatcher to list what is registered.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public final class CommandDispatcher {
	private static final Logger log = LoggerFactory.getLogger(CommandDispatcher.class);

	public CommandDispatcher() {
		this(null);
	}

	public CommandDispatcher(String help) {
		HelpAllCommand help_all = new HelpAllCommand(this, "doc", help);
		HelpCommand help_cmd = new HelpCommand(this, help);
		registerAs("help", help_cmd);
		registerAs("-help", help_cmd);
		registerAs("--help", help_cmd);
		register(help_all);
	}

	public synchronized void registerAs(String commandName, StreamCommand c) {
		c.setName(commandName);
		register(c);
	}

	public synchronized void register(Command c) {
		assert c.getName() != null;
		commands.put(c.getName(), c);
	}

	/**
	 * Returns the collected text, or null when no argument named a stream command; an empty string
	 * means a command matched but printed nothing.
	 */
	public String execute(String[] params) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bo);
		boolean result = runCommands(out, params);
		out.flush();
		if (result) {
			return new String(bo.toByteArray());
		} else {
			return null;
		}
	}

	/**
	 * Each argument that names a stream command runs it with all later arguments, and the count
	 * the command returns is skipped. For [help, x, doc], help gets [x, doc] and returns 0, so x
	 * is looked up next (no match) and then doc runs with [].
	 */
	public boolean runCommands(PrintStream out, String[] params) {
		boolean result = false;
		try {
			for (int i = 0; i < params.length; i++) {
				Command cmd = (Command) commands.get(params[i]);
				if ((cmd != null) && (cmd instanceof StreamCommand)) {
					result = true;
					String[] param = new String[params.length - i - 1];
					System.arraycopy(params, i + 1, param, 0, param.length);
					i += ((StreamCommand) cmd).runTo(out, param);
				}
			}
		} catch (Exception ex) {
			// commands may throw InterruptedException without declaring it
			if (!(ex instanceof InterruptedException)) {
				throw ex;
			}
			// An interrupt stops the remaining commands; the stack trace goes to the output and
			// the interrupt flag is set again for callers.
			ex.printStackTrace(out);
			Thread.currentThread().interrupt();
		}
		return result;
	}

	/**
	 * Keyed by command name; registering a second command under the same name replaces the first.
	 */
	TreeMap commands = new TreeMap();

}
