/*
 * A record holding per-folder sizes, a category, and list and hidden flags, stored in a tagged
 * binary form. writeFields emits a field count and then fields framed by beginField and endField,
 * each with an int id. readFields dispatches on each id, fills the matching member, skips unknown
 * ids and lets finishField move to the field's end. keys and sizes are parallel arrays, so
 * getSizeFor finds the key's index and reads the size at the same index.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileMetadata extends Record {
    private QuotaType category;
    private boolean listMode;
    private FolderRef[] keys;
    private long[] sizes;
    private boolean hidden;

    public long getSizeFor(FolderRef key) {
        int i = ArrayUtils.indexOf(keys, key);
        // A key that is not present gives a size of 0 instead of an error.
        return i == -1 ? 0 : sizes[i];
    }

    public FolderRef[] getKeys() {
        return keys;
    }

    public QuotaType getCategory() {
        // When no explicit category is set, listMode chooses between LIST and CONTENT.
        if (category == null) {
            return listMode ? QuotaType.LIST : QuotaType.CONTENT;
        }
        return category;
    }

    @Override
    public short getType() {
        return 0x133;
    }

    @Override
    public int readFields(ByteBuffer buffer) {
        // The superclass reads its own fields first, and this method returns the superclass's
        // value plus one.
        final int origin = super.readFields(buffer);
        // The field count is one byte; each field is a size, an int id and a body.
        int fields = buffer.get();
        for (int i = 0; i < fields; i++) {
            // ft and start let skipField and finishField find where this field ends.
            final int ft = BinaryReader.readSize(buffer);
            final int field = buffer.getInt();
            final int start = buffer.position();
            switch (field) {
                // The same id writeFields uses for sizes; keys, listMode and hidden likewise match
                // their writer ids.
                case -879772901: {
                    int count = BinaryReader.readCount(buffer);
                    sizes = new long[count];
                    for (int j = 0; j < count; j++) {
                        long size = BinaryReader.readLong(buffer);
                        sizes[j] = size;
                    }
                    break;
                }
                case 111578632:
                    int count = BinaryReader.readCount(buffer);
                    keys = new FolderRef[count];
                    for (int j = 0; j < count; j++) {
                        FolderRef key = FolderRef.fromBuffer(buffer);
                        keys[j] = key;
                    }
                    break;
                case 351165825:
                    listMode = BinaryReader.readBoolean(buffer);
                    break;
                case 2097807908:
                    hidden = BinaryReader.readBoolean(buffer);
                    break;
                // Unknown ids are skipped, so records that carry extra fields still read.
                default:
                    skipField(buffer, ft, field, origin);
            }
            // Runs after every field, known or not, so the buffer is aligned for the next one.
            finishField(buffer, start, ft, field);
        }
        return origin + 1;
    }

    @Override
    public int writeFields(ByteBuffer buffer) {
        final int origin = super.writeFields(buffer);
        // Counts the written fields for endFields; sizes and keys are skipped when null, while
        // hidden and listMode are always written.
        byte fields = 0;
        // mark and the final count go to endFields, because the count is only known after the
        // optional fields have been decided.
        int mark = beginFields(buffer);
        if (sizes != null) {
            fields++;
            int mark2 = beginField(buffer, -879772901);
            BinaryReader.writeInt(sizes.length, buffer);
            for (long v : sizes) {
                BinaryReader.writeLong(v, buffer);
            }
            endField(buffer, mark2);
        }
        // Write order need not match read order, since readFields picks the field by id. With
        // sizes and keys null, fields ends at 2.
        fields++;
        int mark2 = beginField(buffer, 2097807908);
        BinaryReader.writeBoolean(hidden, buffer);
        endField(buffer, mark2);
        fields++;
        mark2 = beginField(buffer, 351165825);
        BinaryReader.writeBoolean(listMode, buffer);
        endField(buffer, mark2);
        if (keys != null) {
            fields++;
            mark2 = beginField(buffer, 111578632);
            BinaryReader.writeInt(keys.length, buffer);
            for (FolderRef v : keys) {
                v.toBytes(buffer);
            }
            endField(buffer, mark2);
        }
        endFields(buffer, fields, mark, origin);
        return origin + 1;
    }
}
