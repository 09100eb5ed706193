package app.ui;

/**
 * A command name paired with the owner it belongs to.
 */
class OwnedName extends Command {
	final Owner owner;

	OwnedName(final Owner owner, final String name) {
		super(name);
		this.owner = owner;
	}

}
