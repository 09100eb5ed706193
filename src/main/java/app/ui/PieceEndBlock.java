/*
 * End-of-piece marker block with type code 9 and no fields of its own; BaseEndBlock handles all
 * reading and writing.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceEndBlock extends BaseEndBlock {

    /**
     * The argument must be an EndBlockHolder, else a ClassCastException is thrown; applying tells
     * the holder to create its end marker.
     */
    @Override
    public void applyTo(Object arg) {
        ((EndBlockHolder) arg).initEndBlock();
    }

    @Override
    public byte getType() {
        return 9;
    }


    public PieceEndBlock() {
    }

    public PieceEndBlock(ByteBuffer source) {
        super(source);

        assert (source != null);

    }

    @Override
    public void toBytes(ByteBuffer sink) {
        super.toBytes(sink);

        assert (sink != null);

    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());

        return buffer.toString();
    }
}
