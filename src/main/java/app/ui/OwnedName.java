/*
 * Command that carries a name plus a reference to its owning host.
 */
package app.ui;

class OwnedName extends Command {
	final CommandHost owner;

	OwnedName(final CommandHost owner, final String name) {
		super(name);
		this.owner = owner;
	}

}
