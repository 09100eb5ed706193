/*
 * Maps five message codes to new message instances and returns null for any other code; register
 * adds an instance to PacketFactory so those codes can be created.
 */
package app.ui;

public class PacketTypeRegistry extends PacketFactory {
    @Override
    public Message create(short code) {
        switch (code) {
            case 270:
                return new ItemLinkCommand();
            case 330:
                return new DeviceInfo();
            case 42:
                return new ProtocolMessage42();
            case 268:
                return new DeviceAddCommand();
            case 269:
                return new DeviceRemoveCommand();
        }
        return null;
    }

    public static void register() {
        PacketFactory.addFactory(new PacketTypeRegistry());
    }
}
