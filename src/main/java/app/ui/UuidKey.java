/*
 * Map key that treats two Uuids as equal when their high and mid match, ignoring low; the hash
 * XOR-folds high^mid into 32 bits, which agrees with that equality.
 */
package app.ui;

public class UuidKey {
    final Uuid uuid;
    UuidKey(Uuid uuid2) {
        this.uuid = uuid2;
    }

    private Uuid getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UuidKey) {
            Uuid uuid = ((UuidKey) o).getUuid();
            if (uuid.high == this.uuid.high && uuid.mid == this.uuid.mid) {
                return true;
            }
        }
        return false;
    }

	@Override
	public int hashCode() {
		long l = uuid.high;
		long l2 = l ^ uuid.mid;
		return (int)(l2 ^ l2>> 32);
	}

}
