/*
 * Holds the drawable entries of a view in insertion order and answers paint and hit-test queries
 * over them. Every added entry goes into items, and groups and leaves are also kept in their own
 * lists, so group lookups search only groups. Nodes passed to track are attached at once and
 * released in dispose, after the items themselves are disposed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ItemStore {

    /**
     * Nodes attached by track; dispose releases each one.
     */
    private ArrayList disposables;
    private ArrayList items;
	private ArrayList groups;
	private ArrayList leaves;

    public ItemStore() {
        this.items = new ArrayList();
        this.groups = new ArrayList();
        this.leaves = new ArrayList();
        this.disposables = new ArrayList();
    }

    public ItemStore(int size) {
        // Only a capacity hint: a size of 4 reserves room for 44 items and 40 groups.
        this.items = new ArrayList(size * 11);
        this.groups = new ArrayList(size * 10);
        this.leaves = new ArrayList();
        this.disposables = new ArrayList();
    }

    /**
     * Each leaf goes into both items and leaves; the assert rejects a disposed entry only when
     * assertions are enabled.
     */
    public void addLeaf(StoreLeaf entry) {
        assert !entry.isDisposed();
        this.items.add(entry);
        this.leaves.add(entry);
    }

    public void addGroup(StoreGroup group) {
        assert !group.isDisposed();
        this.items.add(group);
        this.groups.add(group);
    }

    /**
     * Goes into items only, so group queries never see it.
     */
    public void addItem(StoreEntry entry) {
        assert !entry.isDisposed();
        this.items.add(entry);
    }

    public void paint(Composite parent, GC gc, Rectangle clip, boolean fromSet) {
    	StoreItem item;
        // Paints in insertion order, so later items are painted after earlier ones; the loop's
        // update clause paints the item fetched in its body.
        for (Iterator i = this.items.iterator(); i.hasNext(); item.paint(parent, gc, clip, fromSet)) {
        	item = (StoreItem) i.next();
        }
    }

    /**
     * Must be the last call: it nulls items, groups and disposables, so a later paint or lookup
     * would fail on a null list.
     */
    public void dispose() {
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
			StoreItem item = (StoreItem) iterator.next();
			item.dispose();
		}
        for (Iterator iterator = this.disposables.iterator(); iterator.hasNext();) {
			FileNodeBase item = (FileNodeBase) iterator.next();
			item.release();
		}
        this.items = null;
        this.groups = null;
        this.disposables = null;
    }

    /**
     * Returns the first item in insertion order whose containsPoint accepts the point, or null if
     * none does.
     */
    public StoreItem itemAt(int xPos, int yPos) {
        Iterator iterator = this.items.iterator();
        StoreItem item;
        do {
            if (!iterator.hasNext()) {
                return null;
            } else {
                item = (StoreItem) iterator.next();
            }

        } while (!item.containsPoint(xPos, yPos));
        return item;
    }

    public StoreGroup groupAt(int xPos, int yPos) {
        Iterator iterator = this.groups.iterator();
        StoreGroup group;
        do {
            if (!iterator.hasNext()) {
                return null;
            } else {
                group = (StoreGroup) iterator.next();
            }

        } while (!group.isInside(xPos, yPos));
        return group;
    }

    /**
     * Returns the live list, so changes the caller makes alter the store.
     */
    public ArrayList getItems() {
        return this.items;
    }

    public void check() {
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
			StoreItem item = (StoreItem) iterator.next();
			assert !item.isDisposed();
		}
    }

    /**
     * Matches the FileNodeBase by identity, not by equals.
     */
    public StoreGroup findGroupFor(FileNodeBase node) {
        Iterator iterator = this.groups.iterator();
        StoreGroup group;
        do {
            if (!iterator.hasNext()) {
                return null;
            } else {
                group = (StoreGroup) iterator.next();
            }

        } while (group.getFileNode() != node);
        return group;
    }

    public StoreGroup getGroup(int index) {
        return (StoreGroup) this.groups.get(index);
    }

    public int indexOfGroup(StoreGroup storeGroup) {
        return this.groups.indexOf(storeGroup);
    }

    public boolean hasGroups() {
        return !this.groups.isEmpty();
    }

    /**
     * Counts groups, not every entry.
     */
    public int countItems() {
        return this.groups.size();
    }

    public ArrayList getGroups() {
        return this.groups;
    }

    /**
     * Runs the same search as itemAt but uses each item's isAt test.
     */
    public StoreItem findItemAt(int xPos, int yPos) {
        Iterator iterator = this.items.iterator();
        StoreItem item;
        do {
            if (!iterator.hasNext()) {
                return null;
            } else {
                item = (StoreItem) iterator.next();
            }

        } while (!item.isAt(xPos, yPos));
        return item;
    }

    public void track(FileNodeBase node) {
        node.attach();
        this.disposables.add(node);
    }

}
