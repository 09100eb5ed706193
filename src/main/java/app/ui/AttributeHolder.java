/*
 * Holds a mutable, untyped attribute map for an Attributed object.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class AttributeHolder implements Attributed {

	Map attributes = new HashMap();
}
