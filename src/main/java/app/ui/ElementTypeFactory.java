/*
 * Maps the element type code read by an Asn1Reader to the Item subclass that wraps it, passing the
 * reader to that class's constructor.
 */
package app.ui;

public class ElementTypeFactory implements ElementFactory {

    @Override
    public Item createElement(Asn1Reader asn1Reader) {
        // Some codes share a class: 16 and 17, 70 and 71, and 12 and 13. Any code not listed
        // throws IllegalPerspective naming the reader.
        switch (asn1Reader.getElementType()) {
        case 15:
            return new SharedFolderNode(asn1Reader);
        case 11:
            return new DefaultFolder(asn1Reader);
        case 76:
            return new SharedItemList(asn1Reader);
        case 20:
            return new ReaderFolder(asn1Reader);
        case 30:
            return new BackupFolder2(asn1Reader);
        case 23:
            return new Comment(asn1Reader);
        case 26:
            return new BackupFolder(asn1Reader);
        case 27:
            return new TrashItem(asn1Reader);
        case 18:
            return new FileEntry(asn1Reader);
        case 16:
        case 17:
            return new ElementType16Item(asn1Reader);
        case 70:
        case 71:
            return new ElementType70Item(asn1Reader);
        case 37:
            return new ArrayElementNode(asn1Reader);
        case 21:
            return new ShareFileNode(asn1Reader);
        case 12:
        case 13:
            return new GroupItem2(asn1Reader);
        case 14:
            return new GroupItem(asn1Reader);
        case 2:
            return new ElementType2Item(asn1Reader);
        case 25:
            return new ElementType25Item(asn1Reader);
        case 29:
            return new ElementType29Item(asn1Reader);

        default:
            throw new IllegalPerspective("Unsupported Element Type: " + asn1Reader);
        }
    }

    /**
     * Returns the same 21 codes the switch handles, in another order and as a new array on each
     * call. Adding a case needs a matching entry here.
     */
    public byte[] elementTypes() { return new byte[] { 23, 15, 16, 17, 25, 26, 29, 27, 18, 11, 21, 12, 13, 14, 76, 71, 70, 20, 2, 30, 37 }; }
}
