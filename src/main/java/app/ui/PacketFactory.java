package app.ui;

/**
 * Creates an empty message for a wire type, or null when it does not know the type. Factories
 * added with addFactory serve Record.readRecord.
 */
public abstract class PacketFactory {
	private static final ProviderRegistry2 registry = new ProviderRegistry2();

	public abstract Message create(short type);

	public static void addFactory(PacketFactory factory) {
		registry.addProvider(factory);
	}

	public static Message createMessage(short type) {
		return registry.getEntry(type);
	}
}
