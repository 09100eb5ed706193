/*
 * With no arguments, lists the usage of each registered command; with an argument, prints that
 * command's help text.
 */
package app.ui;

import java.io.PrintStream;
import java.util.Collection;

class HelpCommand extends StreamCommand {
  final CommandDispatcher registry;
  private final String header;

  /**
   * Built without a name; registerAs sets it at each registration, so the last alias registered is
   * the one that remains.
   */
  HelpCommand(CommandDispatcher registry, String header) {
    this.registry = registry;
    this.header = header;
  }

  @Override
  public void printTo(PrintStream out, String[] params) {
    if (params.length < 1) {
      if (header != null) {
        out.println(header);
      }
      out.println("The following " + registry.commands.size() + " commands are available:");
      for (Command cmd : (Collection<Command>) registry.commands.values()) {
        // Compared by identity, so every help alias, which is this same object, is skipped, along
        // with whatever is registered as command-out.
        if(cmd != registry.commands.get("command-out") && cmd != this){
          out.println(cmd.getUsage());
        }        
      }
      out.println("Type 'help COMMAND' to get help for a specific command.");
    }
    else {
      // Only the first argument is looked up; any further arguments are ignored.
      out.println(((Command) registry.commands.get(params[0])).getHelp());
    }
  }
}
