/*
 * Registration message holding an optional BlobRegistrationId, serialized after the base fields as
 * a presence byte (0 for null, 1 otherwise) followed by the id's own bytes. Reading and writing
 * follow the same order so a written message reads back unchanged. getType reports 4,
 * isRegistration is fixed to true, getChannel wraps the id in a Channel, and setRegistration wraps
 * the long in a Registration.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobRegistrationMessage extends BaseMessage implements RegistrationListener {

    private BlobRegistrationId blobIdReg;

    private Registration registration;

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public final boolean isRegistration() {
        return true;
    }

    public void setRegistration(long reg) {
                this.registration = new Registration(reg);
            }

    @Override
    public Channel getChannel() {
                return new Channel(this.blobIdReg);
            }

    public BlobRegistrationMessage(ByteBuffer buf) {
                super(buf);
                assert buf != null;
                byte temp;
                temp = buf.get();
                // Any nonzero presence byte, not only 1, means an id follows.
                if (temp == 0) {
                    blobIdReg = null;
                } else {
                    blobIdReg = BlobRegistrationId.fromBuffer(buf);
                }
            }

    @Override
    public void toBytes(ByteBuffer buf) {
                super.toBytes(buf);
                assert buf != null;
                if (blobIdReg == null) {
                    buf.put((byte) 0);
                } else {
                    buf.put((byte) 1);
                    blobIdReg.toBytes(buf);
                }
            }

    @Override
    public String toString() {
                String parent = super.toString();
                StringBuilder result = new StringBuilder(parent);
                result.append("\t\tblobidregistration1: ").append(blobIdReg).append("\n");
                return result.toString();
            }

}
