/*
 * Command whose printTo ignores stream and arguments and calls AppContext2.shutdown.
 */
package app.ui;

import java.io.PrintStream;

class ShutdownCommand extends StreamCommand
{
    final CommandHost owner;

    ShutdownCommand(CommandHost owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void printTo(PrintStream out, String [] args)
    {
        AppContext2.shutdown();
    }
}
