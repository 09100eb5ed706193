/*
 * Collects the keys of a persistent index whose stored offset falls below a threshold into a
 * caller-supplied set, for removal in a later pass.
 */
package app.ui;

import gnu.trove.PersistentTIntLongProcedure;
import gnu.trove.TIntHashSet;

class CollectStaleKeysProcedure implements PersistentTIntLongProcedure {
  final PersistentOffsetIndex owner;
  private final long threshold;
  private final TIntHashSet staleKeys;

  CollectStaleKeysProcedure(PersistentOffsetIndex owner, long threshold, TIntHashSet staleKeys) {
    this.owner = owner;
    this.threshold = threshold;
    this.staleKeys = staleKeys;
  }

  public boolean execute(int key, long offset) {
    // The comparison is strict: with threshold 100, offset 99 is collected and offset 100 is kept.
    if (offset < this.threshold) {
      this.staleKeys.add(key);
    }

    // Returning true every time makes the iteration visit every entry.
    return true;
  }
}
