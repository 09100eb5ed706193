/*
 * Builds a SequenceNode only for element type 40, the one type it advertises; any other type
 * throws IllegalPerspective.
 */
package app.ui;

public class SequenceTypeFactory implements ElementFactory {
    public Item createElement(Asn1Reader asn1Reader) {
        if (asn1Reader.getElementType() == 40) {
            return new SequenceNode(asn1Reader);
        }
        throw new IllegalPerspective();
    }

    public byte[] elementTypes() {
        return new byte[]{40};
    }
}
