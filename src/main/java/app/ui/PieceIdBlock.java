/*
 * Packet of type 8 carrying an optional piece block id, which also names the channel it belongs
 * to. After the parent's fields, the wire form is a presence byte of 0 or 1, followed by the id
 * only when that byte is 1. The constructor reads exactly what toBytes writes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceIdBlock extends AbstractBlock implements EndBlockHolder {

    @Override
    public byte getType() {
        return 8;
    }


    @Override
    public final boolean isIdentified() {
        return true;
    }

    private PieceBlockId pieceId;

    /**
     * Created when a PieceEndBlock is applied to this block.
     */
    private PieceEndBlock marker;

    @Override
    public void initEndBlock() {
        marker = new PieceEndBlock();
    }

    @Override
    public Channel getChannel() {
        return new Channel(pieceId);
    }


    public PieceIdBlock(ByteBuffer source) {
        super(source);

        assert (source != null);

        // Any non-zero byte counts as present when reading, though toBytes only writes 0 or 1.
        boolean hasPeceBlockId1 = source.get() != 0;
        if (!hasPeceBlockId1) this.pieceId = null;
        else {
            this.pieceId = PieceBlockId.read(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer sink) {
        super.toBytes(sink);

        assert (sink != null);

        boolean hasPeceBlockId1 = this.pieceId != null;
        if (!hasPeceBlockId1) sink.put((byte) 0);
        else {
            sink.put((byte) 1);
            this.pieceId.toBytes(sink);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append("\t\tpieceblockid1: ");
        buffer.append(this.pieceId);
        buffer.append("\n");

        return buffer.toString();
    }
}
