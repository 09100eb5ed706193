package app.ui;

/**
 * An item of element type 2, which this client lists but does not open.
 */
public class ElementType2Item extends FileNode {

	public ElementType2Item(Asn1Reader key) {
		super(key);
	}
}
