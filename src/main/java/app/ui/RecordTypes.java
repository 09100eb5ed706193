package app.ui;

/**
 * Creates the parts of index records by their wire type, for Record.readRecord.
 */
public class RecordTypes extends PacketFactory {

	@Override
	public Message create(short type) {
		switch (type) {
		case 1201:
			return new Slot();
		case 1202:
			return new Journal();
		case 1449:
			return new BackupSource();
		default:
			return null;
		}
	}

	public static void register() {
		PacketFactory.addFactory(new RecordTypes());
	}
}
