/*
 * Wait test for Item.waitFor: true once the item no longer needs a load, with forceLoad also
 * waiting out a running refresh.
 */
package app.ui;

class RefreshCondition implements WaitCondition {

	final Item item;

	private final boolean forceLoad;

	RefreshCondition(Item item, boolean forceLoad) {
		this.item = item;
		this.forceLoad = forceLoad;
	}

	public boolean evaluate() {
		return !item.needsLoad(forceLoad);
	}
}
