/*
 * A command whose work is printing to a stream. runTo adapts it to the dispatcher, and execute
 * adapts it to API messages by capturing the output as text.
 */
package app.ui;

import com.wuala.api.ApiMessage;
import com.wuala.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class StreamCommand extends Command{

	public StreamCommand() {
		
	}
	
	public StreamCommand(String name) {
		super(name);
	}
	
	@Override
	public String getHelp() {
		return "No help available for command " + getName();
	}
	
	/**
	 * Returns how many following arguments were consumed; the default of 0 lets the dispatcher
	 * treat every later argument as a possible command.
	 */
	public int runTo(PrintStream out, String[] params) {
		printTo(out, params);
		return 0;
	}
	
	public abstract void printTo(PrintStream out, String[] params);
	
	public ApiMessage execute(ApiMessage message) throws CommandExecutionException {
		try {
			Object[] objects = message.getItems();
			// The first message item is skipped, and the remaining items become string arguments.
			String[] params = new String[objects.length - 1];
			for (int i = 0; i < params.length; i++) {
				params[i] = objects[i + 1].toString();
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bo);
			runTo(out, params);
			out.close();
			byte[] result = bo.toByteArray();		
			// No output yields an empty message rather than a message holding an empty string.
			if(result.length == 0) {
				return new ApiMessage();
			}
			return new ApiMessage(new String(result));
		} catch (Exception e) {
			// commands may throw InterruptedException without declaring it
			if (!(e instanceof InterruptedException)) {
				throw e;
			}
			// Sets the interrupt flag again before converting the interrupt into the checked API
			// exception.
			Thread.currentThread().interrupt();
			throw new CommandExecutionException((InterruptedException) e);
		}
	}
}
