/*
 * Copies each entry of an int-valued map into a long-valued map, turning every value into a long.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;
import gnu.trove.TIntLongHashMap;

class IntValueWidener implements TIntIntProcedure {
  final OffsetMap owner;
  private final TIntLongHashMap map;

  IntValueWidener(OffsetMap owner, TIntLongHashMap map) {
    this.owner = owner;
    this.map = map;
  }

  public boolean execute(int key, int value) {
    // The cast to long keeps the value exactly, since every int fits in a long.
    this.map.put(key, (long) value);
    return true;
  }
}
