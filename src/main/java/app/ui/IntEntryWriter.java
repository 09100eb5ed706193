/*
 * Writes each entry of an int-valued offset map as two ints, 8 bytes per entry.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class IntEntryWriter implements TIntIntProcedure {
  final OffsetMap owner;
  private final DataOutputStream stream;
  private final IOException[] errors;

  IntEntryWriter(OffsetMap owner, DataOutputStream stream, IOException[] errors) {
    this.owner = owner;
    this.stream = stream;
    this.errors = errors;
  }

  public boolean execute(int key, int value) {
    try {
      stream.writeInt(key);
      stream.writeInt(value);
      return true;
    } catch (IOException x) {
      // An IOException is stored for the caller, and returning false stops the iteration, so only
      // the first failure is kept.
      this.errors[0] = x;
      return false;
    }
  }
}
