/*
 * A titled group of properties saved together; items keeps insertion order, and getItems hands out
 * the live list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A group of editable properties
 * 
 */
public class PropertyGroup extends RefreshScheduler {
    private String title, description;
    private ArrayList items = new ArrayList();

    public PropertyGroup(String title) {
        this.title = title;
    }

    public PropertyGroup(String title, String description) {
        this(title);
        this.description = description;
    }

    public void setListener(ListingView model) {
        super.setListener(model);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public final ArrayList getItems() {
        return items;
    }

    /**
     * Subclasses fill the group; callers can also change it through getItems.
     */
    protected void addItem(Property prp) {
        items.add(prp);
    }

    public void save() throws ActionException {
        // Properties save in insertion order; an ActionException from one stops the loop and
        // leaves the later properties unsaved.
        for (Iterator j = getItems().iterator(); j.hasNext();) {
            Property prp = (Property) j.next();
            prp.save();
        }
    }
}
