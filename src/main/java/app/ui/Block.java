package app.ui;

import java.nio.ByteBuffer;

/**
 * One block of a piece stream; the block after it is decoded by parseBlock.
 */
public interface Block {

	Block parseBlock(ByteBuffer buffer);

	byte getPieceType();
}
