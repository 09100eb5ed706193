/*
 * Console command that sets the cache size: it joins the first two arguments, such as "10" and
 * "GB", into one size string, parses it to a number, stores it in the cache settings and echoes
 * the formatted result.
 */
package app.ui;

import java.io.IOException;
import java.io.PrintStream;

class CacheSizeCommand extends StreamCommand {
	final CommandHost owner;
	CacheSizeCommand(CommandHost host) {
		owner=host;
	}

	@Override
	public void printTo(PrintStream printstream, String args[]) {
		// A null array or fewer than two arguments prints usage; arguments past the second are
		// ignored.
		if (args == null || args.length < 2){
			printUsage(printstream);
			return;
		}
		try {
			long value = NameFormatter.parseSize(args[0]+" "+args[1]);	 //$NON-NLS-1$
			ApplicationSettingsBase cacheSettings = AppContext.getInstance().getCacheSettings();
			cacheSettings.setSize(value);
			printstream.println("New Cache size: "+NameFormatter.formatSize(value));	 //$NON-NLS-1$
		} catch (NumberFormatException ex) {
			printUsage(printstream);
		} catch (InterruptedException ex) {
			// interrupted: restore the flag and tell the user
			Thread.currentThread().interrupt();
			printstream.println("Interrupted: cache size may not have been changed");	 //$NON-NLS-1$
		} catch (IOException ex) {
			printUsage(printstream);
		}
	}

	private void printUsage(PrintStream ps){
		ps.println("Usage: setCacheSize AMOUNT UNIT");	 //$NON-NLS-1$
		ps.println("Example: setCacheSize 10 GB");	 //$NON-NLS-1$
	}
	
}
