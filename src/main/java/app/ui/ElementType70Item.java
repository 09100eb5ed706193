package app.ui;

/**
 * An item of element type 70, which this client lists but does not open.
 */
public class ElementType70Item extends FileNode {

	public ElementType70Item(Asn1Reader key) {
		super(key);
	}
}
