/*
 * Message holding an optional ContentKey, serialized after the base message fields as a presence
 * byte (0 for null, 1 otherwise) followed by the key's own bytes. The buffer constructor and
 * toBytes must stay mirror images so a written message reads back unchanged. getType reports 0,
 * isRegistration is fixed to false, and getChannel wraps the key in a Channel. setFlag, from
 * BlobIdHandler, stores the flag wrapped in a new BooleanMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobIdMessage extends BaseMessage implements BlobIdHandler {

    private ContentKey blobId;

    private BooleanMessage boolMessage;

    public BlobIdMessage (ContentKey blobId) {
                this.blobId = blobId;
            }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public final boolean isRegistration() {
        return false;
    }

    public void setFlag(boolean flag) {
                this.boolMessage = new BooleanMessage(flag);
            }

    @Override
    public Channel getChannel() {
                return new Channel(this.blobId);
            }

    public BlobIdMessage(ByteBuffer buf) {
                // Base fields are read first by super, matching the order in which toBytes writes
                // them.
                super(buf);
                assert buf != null;
                byte temp;
                temp = buf.get();
                // Any nonzero presence byte, not only 1, means a key follows.
                if (temp == 0) {
                    blobId = null;
                } else {
                    blobId = ContentKey.fromBuffer(buf);
                }
            }

    @Override
    public void toBytes(ByteBuffer buf) {
                super.toBytes(buf);
                assert buf != null;
                if (blobId == null) {
                    buf.put((byte) 0);
                } else {
                    buf.put((byte) 1);
                    blobId.toBytes(buf);
                }
            }

    @Override
    public String toString() {
                String parent = super.toString();
                StringBuilder result = new StringBuilder(parent);
                result.append("\t\tblobid1: ").append(blobId).append("\n");
                return result.toString();
            }

}
