/*
 * Removes each visited hash from the outer index's offsets and always continues.
 */
package app.ui;

import gnu.trove.TIntProcedure;

class KeyRemover implements TIntProcedure {

    final FileOffsetIndex outer;

    KeyRemover(FileOffsetIndex outer) {
        this.outer = outer;
    }

    public boolean execute(int hash) {
        outer.offsets.remove(hash);
        return true;
    }
}
