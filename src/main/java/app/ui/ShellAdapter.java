/*
 * Shell listener that passes visibility changes to the base class and ignores the active flag.
 */
package app.ui;

class ShellAdapter extends ShellBase implements ShellListener {

    ShellAdapter(ShellHost servlet) {
        this.servlet = servlet;
    }

    final ShellHost servlet;

    @Override
    public void onChanged(boolean visible, boolean active) {
        super.updateVisibility(visible);
    }
}
