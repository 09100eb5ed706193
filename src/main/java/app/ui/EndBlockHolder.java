package app.ui;

/**
 * Block that is closed by an end block.
 */
public interface EndBlockHolder {

	void initEndBlock();
}
