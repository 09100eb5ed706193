/*
 * Command that sets the session's rate setting and saves it, taking the rate either from an API
 * message or from a console argument.
 */
package app.ui;

import com.wuala.api.ApiMessage;
import com.wuala.api.CommandExecutionException;

import java.io.PrintStream;

class SetInrateCommand extends StreamCommand {

    final CommandHost owner;
    private final Session session;

    SetInrateCommand(CommandHost owner2, Session session2) {
        owner = owner2;
        session = session2;
    }

    @Override
    public ApiMessage execute(ApiMessage message) throws CommandExecutionException {
        // Item 1 of the message is used as the rate without conversion.
        applyInrate(session, ((Integer) message.getItem(1)).intValue());
        return new ApiMessage();
    }

    @Override
    public void printTo(PrintStream stream, String[] args) {
        if (args.length < 1) {
            stream.println("Usage: setInrate kilobytePerSecond");
        } else {
            try {
                int kByte = Integer.parseInt(args[0]);
                // Console input is in kilobytes per second, so 100 becomes 102400; an input above
                // 2097151 overflows int.
                applyInrate(session, kByte * 1024);
            } catch (NumberFormatException e) {
                this.owner.reportError(stream, e);
            }
        }
    }

    /**
     * Saving right after the change keeps the stored settings in step with the new rate.
     */
    private void applyInrate(Session s, int rate) {
        s.settings().getSettings().setRate(rate);
        s.settings().save();
    }
}
