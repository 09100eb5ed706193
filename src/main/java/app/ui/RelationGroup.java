/*
 * Bundles a title, a list of relation items and the kind of relation they are; the list is kept as
 * given, not copied.
 */
package app.ui;

import java.util.List;

/**
 * A titled list of relations.
 */
public class RelationGroup {

	private final String title;
	private final List items;
	private final RelationType type;

	public RelationGroup(String title, List items, boolean expanded, RelationType type) {
		this.title = title;
		this.items = items;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public List getItems() {
		return items;
	}

	public RelationType getType() {
		return type;
	}
}
