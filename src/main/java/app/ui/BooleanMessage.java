/*
 * Message of type 1 serialized as the base fields followed by one boolean written through
 * BinaryReader; the buffer constructor and toBytes read and write in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Carries one boolean and hands it to a BlobIdHandler through applyTo.
 */
public class BooleanMessage extends BaseMessage {

    private boolean flag;

    public BooleanMessage(boolean flag) {
        this.flag = flag;
    }

    /**
     * The argument is cast, so it must be a BlobIdHandler; in BlobIdMessage, setFlag wraps the
     * flag in a new BooleanMessage.
     */
    @Override
    public void applyTo(Object x) {
                ((BlobIdHandler) x).setFlag(flag);
            }

    @Override
    public byte getType() {
        return 1;
    }

    public BooleanMessage(ByteBuffer buf) {
                super(buf);
                assert buf != null;
                flag = BinaryReader.readBoolean(buf);
            }

    @Override
    public void toBytes(ByteBuffer buf) {
                super.toBytes(buf);
                assert buf != null;
                BinaryReader.writeBoolean(flag, buf);
            }

    @Override
    public String toString() {
                String parent = super.toString();
                StringBuilder result = new StringBuilder(parent);
                result.append("\t\tboolean0: ").append(flag).append("\n");
                return result.toString();
            }

}
