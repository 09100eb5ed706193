/*
 * Copies each key of a FileOffsetIndex, with that key's offset, into a PersistentOffsetIndex, and
 * stops at the first LookupException.
 */
package app.ui;

import gnu.trove.TIntProcedure;

class MigrateProcedure implements TIntProcedure {
  final PersistentOffsetIndex owner;
  private final FileOffsetIndex source;
  private final LookupException[] errors;

  MigrateProcedure(PersistentOffsetIndex owner, FileOffsetIndex source, LookupException[] errors) {
    this.owner = owner;
    this.source = source;
    this.errors = errors;
  }

  public boolean execute(int key) {
    try {
      // put() throws LookupException without declaring it; this lets it be caught
      if (false) {
        throw (LookupException) null;
      }
      // Each key is read back from the source, so a key missing there would be stored with -1.
      owner.put(key, source.getOffset(key));
      return true;
    } catch (LookupException rx) {
      // The exception is handed back through the shared array, because execute can only return a
      // boolean.
      this.errors[0] = rx;
      return false;
    }
  }
}
