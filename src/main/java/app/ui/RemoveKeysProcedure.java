/*
 * Removes each given key directly from the owning index's persistent map, and stops at the first
 * IOException.
 */
package app.ui;

import gnu.trove.TIntProcedure;

import java.io.IOException;

class RemoveKeysProcedure implements TIntProcedure {
  final PersistentOffsetIndex owner;
  private final IOException[] errors;

  RemoveKeysProcedure(PersistentOffsetIndex owner, IOException[] errors) {
    this.owner = owner;
    this.errors = errors;
  }

  public boolean execute(int key) {
    try {
      owner.persistentMap.remove(key);
      return true;
    } catch (IOException x) {
      // The exception is stored for removeOlderThan to rethrow, and returning false ends the walk.
      errors[0] = x;
      return false;
    }
  }
}
