/*
 * Accepts file names that start with the heap-dump prefix and end in .hprof, which are the files
 * considered for pruning.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class HprofFileFilter implements FilenameFilter {

  public boolean accept(File dir, String name) {
    if (name.startsWith(HeapDumper.FILE_PREFIX) && name.endsWith(".hprof")) {
      return true;
    }
    return false;
  }

}
