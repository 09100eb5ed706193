/*
 * Cleans up after a NavigationPanel widget is disposed: it frees the panel's color, drops the
 * panel's navigation listener from the service cache and posts the panel's navigation event.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

class ColorDisposeListener implements DisposeListener {
    final NavigationPanel panel;
    private final Color color;

    ColorDisposeListener(NavigationPanel panel, Color color2) {
        this.panel = panel;
        this.color = color2;
    }

    public void widgetDisposed(DisposeEvent event) {
        this.color.dispose();
        // An AuthenticationException while reaching the cache is ignored, so the event below is
        // still posted.
        try {
            AppContext.getInstance().getServices().getCache().remove(this.panel.navigationListener);
        } catch (AuthenticationException e) {
        }
        AppContext.getInstance().getEventBus().post(this.panel.navigationEvent);
    }
}
