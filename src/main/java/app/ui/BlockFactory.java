/*
 * Turns a raw buffer into a packet object. The type code read by Packet.readType picks which block
 * class constructor reads the rest of the buffer, and any code not listed falls through to
 * UnknownBlock.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockFactory {
    /**
     * Tied to the declaration order of QuotaType, so reordering that enum changes this byte.
     */
    public static final byte PIECE_TYPE = (byte) QuotaType.PIECE.ordinal();

    public static Packet parse(ByteBuffer dis) {
        switch (Packet.readType(dis)) {
            case 2:
                return new ConnectBlock(dis);

	    case 3:
		return new AckBlock(dis);

	    case 4:
		return new ReadyBlock(dis);

	    case 5:
		return new CloseBlock(dis);

	    case 8:
		return new PieceIdBlock(dis);

	    case 9:
		return new PieceEndBlock(dis);

	    case 10:
		return new PieceRequestBlock(dis);

	    case 11:
		return new PieceDataBlock(dis);

	    case 12:
		return new ListRequestBlock(dis);

	    case 13:
		return new ListBlock(dis);

	    case 16:
		return new StatusBlock(dis);

	    case 17:
		return new LayoutRequestBlock(dis);

	    case 18:
		return new LayoutBlock(dis);

	    case 19:
		return new PacketMessage(dis);

	    default:
		return UnknownBlock.parse(dis);
	}
    }
}
