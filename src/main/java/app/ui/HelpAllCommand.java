/*
 * Prints every registered command's usage line and help text, after an optional header and a
 * command count.
 */
package app.ui;

import java.io.PrintStream;
import java.util.Collection;

class HelpAllCommand extends StreamCommand {
  final CommandDispatcher registry;
  private final String header;

  HelpAllCommand(CommandDispatcher registry, String name, String header) {
    super(name);
    this.registry = registry;
    this.header = header;
  }

  @Override
  public String getUsage() {
    return getName();
  }

  @Override
  public String getHelp() {
    return "Prints all available help messages.";
  }

  @Override
  public void printTo(PrintStream out, String[] params) {
    if (header != null) {
      out.println(header);
    }
    // The count is the whole map size, including any entry skipped below.
    out.println("The following " + registry.commands.size() + " commands are available:");
    for (Command cmd : (Collection<Command>) registry.commands.values()) {
      // Skips the entry named command-out. Tabs are added after each newline in the help text so
      // its later lines sit indented under the usage line.
      if(!"command-out".equals(cmd.getName())){
    	  out.println(cmd.getUsage());
    	  out.println("\t" + cmd.getHelp().replace("\n", "\n\t") + "\n");    	  
      }
    }
  }
}
