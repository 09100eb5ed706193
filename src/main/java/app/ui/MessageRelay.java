/*
 * PieceTarget that appends each PieceInfo it accepts to the inherited queue.
 */
package app.ui;

public class MessageRelay extends PieceQueue implements PieceTarget {
    public void accept(PieceInfo i) {
        super.add(i);
    }
}
