/*
 * Progress tracker for one piece that reports to its owner on every advance and can be chained to
 * a successor.
 */
package app.ui;

public class PieceReleaseTask extends ProgressState {

    private PieceKey pieceId;
    private PieceOwner owner;

    private PieceReleaseTask successor;

    public PieceReleaseTask(PieceOwner owner, PieceKey pieceId) {
        this.pieceId = pieceId;
        this.owner = owner;
    }

    @Override
    public void advance(long amount) {
        super.advance(amount);

        // Called on every advance, not just when the piece completes.
        owner.pieceDone(pieceId);
    }

    @Override
    public byte getPercent() {
        if (successor == null) return super.getPercent();
        else {
            // Reports the higher of its own and the successor's percent, recursing down the chain.
            return (byte) Math.max(super.getPercent(), successor.getPercent());
        }
    }

    public void setSuccessor(PieceReleaseTask successor) {
        this.successor = successor;
    }
}
