/*
 * Timer callback that activates the listener's linkGroup, unless a second click has cleared it in
 * the meantime.
 */
package app.ui;

class LinkClickTask implements Runnable {

    final LinkClickListener listener;

    LinkClickTask(LinkClickListener listener2) {
        this.listener = listener2;
    }

    public void run() {
        if (listener.linkGroup != null) {
            listener.linkGroup.activate();
        }
    }
}
