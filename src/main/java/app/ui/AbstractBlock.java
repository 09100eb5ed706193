/*
 * Base for blocks that are parsed through BlockFactory and report BlockFactory.PIECE_TYPE as their
 * piece type, leaving serialization to the parent class.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractBlock extends BaseBlock {

    @Override
    public final Block parseBlock(ByteBuffer packet) {
        return (Block) BlockFactory.parse(packet);
    }

    @Override
    public byte getPieceType() {
        return BlockFactory.PIECE_TYPE;
    }

    public AbstractBlock() {
    }

    public AbstractBlock(ByteBuffer packet) {
        super(packet);
    }

    @Override
    public void toBytes(ByteBuffer sink) {
        super.toBytes(sink);
    }
}
