package app.ui;

/**
 * Name attributes of the X.520 arc.
 */
public interface PkcsOids {
	ObjectIdentifier telephoneNumber = new ObjectIdentifier("2.5.4.20");
	ObjectIdentifier name = new ObjectIdentifier("2.5.4.41");
}
