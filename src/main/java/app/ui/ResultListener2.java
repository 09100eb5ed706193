/*
 * Listener callback that delivers one DataBlock.
 */
package app.ui;

public interface ResultListener2 extends Listener {
	void onBlock(DataBlock block);
}
