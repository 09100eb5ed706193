/*
 * Mutable holder for query results: object and name lists, type codes, and three arrays of long
 * ids. BufferStore.readResult returns this type. Lists and arrays are stored by reference, and the
 * id arrays have setters but no getters.
 */
package app.ui;

import java.util.List;

public class QueryResult {
    private List objects;

    private List names;

    private int[] types;

    private long[] primaryIds;

    private long[] secondaryIds;

    private long[] tertiaryIds;

    public List getObjects() {
        return objects;
    }

    public void setObjects(List objects) {
        this.objects = objects;
    }

    public List getNames() {
        return names;
    }

    public void setNames(List names) {
        this.names = names;
    }

    public int[] getTypes() {
        return types;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }

    public void setPrimaryIds(long[] primaryIds) {
        this.primaryIds = primaryIds;
    }

    public void setSecondaryIds(long[] secondaryIds) {
        this.secondaryIds = secondaryIds;
    }

    public void setTertiaryIds(long[] tertiaryIds) {
        this.tertiaryIds = tertiaryIds;
    }
}
