/*
 * Maps int keys to non-negative long offsets, storing values as ints until one is larger than
 * Integer.MAX_VALUE. At that point every entry moves to a long-valued map, and exactly one of the
 * two maps is non-null at any time. Each method checks which map is active and forwards to it. The
 * binary form is a type byte (1 for int values, 2 for long values), an int count, then the
 * key/value pairs.
 */
package app.ui;

import gnu.trove.TIntIntHashMap;
import gnu.trove.TIntLongHashMap;
import gnu.trove.TIntLongProcedure;
import gnu.trove.TIntProcedure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OffsetMap {
  private TIntIntHashMap intValues;
  private TIntLongHashMap longValues;

  public OffsetMap(int capacity) {
    // A new map always starts in int form; only the stream constructor can start directly in long
    // form.
    intValues = new TIntIntHashMap(capacity, 0.75F);
  }

  public OffsetMap(DataInputStream stream) throws IOException {
    byte type = stream.readByte();
    int count = stream.readInt();
    int key;
    if (type == 1) {
      // count both sizes the table and bounds the loop; negative stored values abort the load.
      intValues = new TIntIntHashMap(count, 0.75F);

      for (int index = 0; index < count; ++index) {
        key = stream.readInt();
        int value = stream.readInt();
        if (value < 0) {
          throw new IOException("Negative value");
        }

        intValues.put(key, value);
      }
    } else {
      if (type != 2) {
        throw new IOException("Unexpected data: " + type);
      }

      longValues = new TIntLongHashMap(count, 0.75F);

      for (int index = 0; index < count; ++index) {
        key = stream.readInt();
        long value = stream.readLong();
        if (value < 0L) {
          throw new IOException("Negative value");
        }

        longValues.put(key, value);
      }
    }

  }

  public long get(int key) {
    if (intValues == null) {
      // -1 marks an absent key, which cannot collide with a stored value because negative values
      // are never accepted.
      return longValues.contains(key) ? longValues.get(key) : -1L;
    } else {
      return intValues.contains(key) ? intValues.get(key) : -1L;
    }
  }

  public void remove(int key) {
    if (intValues == null) {
      longValues.remove(key);
    } else {
      intValues.remove(key);
    }

  }

  public void put(int key, long value) {
    assert value >= 0L;

    if (intValues == null) {
      longValues.put(key, value);
    } else if (value > 2147483647L) {
      widenToLong();
      longValues.put(key, value);
    } else {
      intValues.put(key, (int) value);
    }

  }

  private void widenToLong() {
    // The new map is sized to the current entry count so it can take the copied entries.
    TIntLongHashMap map = new TIntLongHashMap(intValues.size(), 0.75F);
    intValues.forEachEntry(new IntValueWidener(this, map));
    longValues = map;
    intValues = null;
  }

  public void write(DataOutputStream stream) {
    try {
      IOException[] errors = new IOException[1];
      if (intValues == null) {
        stream.writeByte(2);
        stream.writeInt(longValues.size());
        // The writer procedures cannot throw, so an IOException comes back in errors[0] and is
        // rethrown once iteration ends.
        longValues.forEachEntry(new LongEntryWriter(this, stream, errors));
      } else {
        stream.writeByte(1);
        stream.writeInt(intValues.size());
        intValues.forEachEntry(new IntEntryWriter(this, stream, errors));
      }

      if (errors[0] != null) {
        throw errors[0];
      }
    } catch (IOException x) {
      // The IOException goes on unchecked, so write declares no exception.
      throw sneakyThrow(x);
    }
  }

  public void forEachKey(TIntProcedure procedure) {
    if (intValues == null) {
      longValues.forEachKey(procedure);
    } else {
      intValues.forEachKey(procedure);
    }

  }

  public void forEachEntry(TIntLongProcedure procedure) {
    if (intValues == null) {
      longValues.forEachEntry(procedure);
    } else {
      // The int map needs an adapter, because the caller's procedure takes long values.
      intValues.forEachEntry(new IntIntProcedureAdapter(this, procedure));
    }

  }

  public int[] keys() {
    return intValues == null ? longValues.keys() : intValues.keys();
  }

  public int getSize() {
    return intValues == null ? longValues.size() : intValues.size();
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
