/*
 * Walks the entries of an offset map and records, in single-element arrays shared with the caller,
 * the largest and smallest offsets seen. It also lists each entry that matches the target key or
 * the target offset.
 */
package app.ui;

import gnu.trove.TIntLongProcedure;

class DescribeProcedure implements TIntLongProcedure {
  final FileOffsetIndex owner;
  private final long[] maxHolder;
  private final long[] minHolder;
  private final int targetKey;
  private final String[] found;
  private final long targetOffset;

  DescribeProcedure(FileOffsetIndex owner, long[] maxHolder, long[] minHolder, int targetKey, String[] found, long targetOffset) {
    this.owner = owner;
    this.maxHolder = maxHolder;
    this.minHolder = minHolder;
    this.targetKey = targetKey;
    this.found = found;
    this.targetOffset = targetOffset;
  }

  public boolean execute(int key, long offset) {
    // The one-element arrays let the caller read the running max and min after iteration, because
    // execute can only return a boolean.
    maxHolder[0] = Math.max(offset, maxHolder[0]);
    minHolder[0] = Math.min(offset, minHolder[0]);
    if (key == targetKey) {
      found[0] += key + " at " + offset + ", ";
    } else if (offset == targetOffset) {
      found[0] += key + " at " + offset + ", ";
    }

    return true;
  }
}
