/*
 * Frees the view's thumbnail when the view is disposed and nulls the field, so a second dispose
 * event finds nothing to free.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class CacheViewDisposeListener implements DisposeListener {
	final CacheView owner;
	CacheViewDisposeListener(CacheView view) {
		owner=view;
	}

	public void widgetDisposed(DisposeEvent disposeevent) {
		if(owner.thumbnail != null) { 
			owner.thumbnail.dispose();
			owner.thumbnail = null;
		}
	}
}
