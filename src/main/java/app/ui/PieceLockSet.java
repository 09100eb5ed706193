/*
 * Per-key mutual exclusion: acquire blocks while another caller holds the same PieceKey, and
 * release frees the key and wakes every waiter so each rechecks its own key.
 */
package app.ui;

import java.util.HashSet;

public class PieceLockSet {

    private HashSet pieces = new HashSet();

    public synchronized void release(PieceKey arg) {
        boolean result = pieces.remove(arg);
        assert result : arg;

        notifyAll();
    }

    public synchronized void acquire(PieceKey pieceId) throws InterruptedException {
        while (pieces.contains(pieceId)) {
            wait();
        }

        pieces.add(pieceId);
    }
}
