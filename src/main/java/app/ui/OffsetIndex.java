/*
 * Defines the operations shared by the file-based and persistent offset indexes: keyed offset
 * lookup and update, saving, removing old entries and walking the keys.
 */
package app.ui;

import gnu.trove.TIntProcedure;

public interface OffsetIndex {
  IndexHeader getHeader();

  long getOffset(int key);

  void put(int key, long offset);


  void save(long size, boolean sync);


  void deleteFile();

  void removeOlderThan(long offset);


  void forEachKey(TIntProcedure procedure) throws LookupException;

  int getSize();

  void clear();

  int[] keys() throws LookupException;

  String describe(int key, long offset);
}
