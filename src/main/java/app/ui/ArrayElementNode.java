/*
 * An Item whose source is an ArrayNodeSource. Its folder is found by fetching the pair of
 * container and element references through the services, and getItem hands back that source
 * instead of the inherited item.
 */
package app.ui;

public class ArrayElementNode extends Item {

    public ArrayElementNode(Asn1Reader loc) {
        super(loc);
    }

    // Resolves the shared folder referenced by this element's source.
    public SharedFolderNode resolveArray() {

        FolderRef arrayloc = this.getSource().getContainerRef();
        FolderRef loc = this.getSource().getElementRef();

        return (SharedFolderNode) this.getServices().fetchByTokenPair(arrayloc, loc);
    }

    public ArrayNodeSource getSource() {
        // Calls super.getItem because getItem is overridden to call this method, so calling it
        // here would recurse.
        return (ArrayNodeSource) super.getItem();
    }

    public BackupSource getTypeInfo() {
        return this.getSource().getTypeInfo();
    }

    @Override
    public ChildrenRoot getItem() {
        return this.getSource();
    }

    @Override
    public FileNode getFolder() {
        return this.resolveArray();
    }

}
