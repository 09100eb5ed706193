/*
 * Builds an Item from a reader; elementTypes lists the codes it accepts.
 */
package app.ui;

public interface ElementFactory {

    Item createElement(Asn1Reader asn1Reader);

    byte[] elementTypes();
}
