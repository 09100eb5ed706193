/*
 * Presents a CachedFile as a non-directory FileInfoBase for importing. The name, hidden flag and
 * modification time are fixed at construction, while size and stream come live from the owner.
 */
package app.ui;

import java.io.InputStream;

class CachedFileInfo extends FileInfoBase {
    
     final CachedFile owner;
    
    private final long modified;
    
    private final boolean hiddenFlag;
    
    private final String fileName;
    
    CachedFileInfo(CachedFile owner, long modified, boolean hiddenFlag, String fileName) {
        this.owner = owner;
        this.modified = modified;
        this.hiddenFlag = hiddenFlag;
        this.fileName = fileName;
    }
    
    public long lastModified() {
        return modified;
    }

    @Override
    public short getType() {
        return 0;
    }

    public boolean isHidden() {
        return hiddenFlag;
    }

    @Override
    public long getSize() {
        // Uses the owner's current length, which reflects a pending write buffer, so buffered
        // writes and truncation show up here.
        return owner.length();
    }

    @Override
    public String getName() {
        return fileName;
    }

    public InputStream openStream() {
        return new CachedInputStream(owner, LoadPriority.ASAP, true);
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

}
