package app.ui;

/**
 * An item of element type 29, which this client lists but does not open.
 */
public class ElementType29Item extends FileNode {

	public ElementType29Item(Asn1Reader key) {
		super(key);
	}
}
