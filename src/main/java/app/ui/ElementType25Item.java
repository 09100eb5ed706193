package app.ui;

/**
 * An item of element type 25, which this client lists but does not open.
 */
public class ElementType25Item extends FileNode {

	public ElementType25Item(Asn1Reader key) {
		super(key);
	}
}
