/*
 * Writes each entry of a long-valued offset map as an int key followed by a long value, 12 bytes
 * per entry.
 */
package app.ui;

import gnu.trove.TIntLongProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class LongEntryWriter implements TIntLongProcedure {
  final OffsetMap owner;
  private final DataOutputStream stream;
  private final IOException[] errors;

  LongEntryWriter(OffsetMap owner, DataOutputStream stream, IOException[] errors) {
    this.owner = owner;
    this.stream = stream;
    this.errors = errors;
  }

  public boolean execute(int key, long value) {
    try {
      stream.writeInt(key);
      stream.writeLong(value);
      return true;
    } catch (IOException x) {
      // The IOException is stored for the caller to rethrow, and returning false ends the
      // iteration after the first failure.
      this.errors[0] = x;
      return false;
    }
  }
}
