/*
 * Lists the supported filesystem drivers, each with the display name returned by getDisplayName.
 */
package app.ui;

public enum FsDriverType {

    JLAN("JLan"), MACFUSE("OSXFUSE"), LINUXFUSE("FUSE"), DOKAN("Dokan"), CBFS("CbFS");

    private final String displayName;

    private FsDriverType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

}
