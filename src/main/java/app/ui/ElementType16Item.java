package app.ui;

/**
 * An item of element type 16, which this client lists but does not open.
 */
public class ElementType16Item extends FileNode {

	public ElementType16Item(Asn1Reader key) {
		super(key);
	}
}
