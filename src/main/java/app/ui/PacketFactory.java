package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates an empty message for a wire type, or null when it does not know the type. Factories
 * added with addFactory serve Record.readRecord.
 */
public abstract class PacketFactory {
	private static final List<PacketFactory> factories = new CopyOnWriteArrayList<PacketFactory>();

	public abstract Message create(short type);

	public static void addFactory(PacketFactory factory) {
		factories.add(factory);
	}

	public static Message createMessage(short type) {
		for (PacketFactory factory : factories) {
			Message message = factory.create(type);
			if (message != null)
				return message;
		}
		return null;
	}
}
