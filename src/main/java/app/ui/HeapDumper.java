/*
 * Turns on JVM heap dumps on out-of-memory errors through the HotSpot diagnostic MBean, writing
 * them into a given crash folder. enableOnOutOfMemory checks that the com.sun.management domain is
 * registered, creates the folder, and prunes older dumps. It then sets the dump path and the
 * enable flag, and reads the flag back to confirm it took. The file name is fixed at enable time,
 * so a later out-of-memory error writes to that one path. Every failure is logged rather than
 * thrown.
 */
package app.ui;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeapDumper {



  /**
   * The prefix depends on a build flag, and the pruning filter matches on it, so files written
   * under the other prefix are not pruned.
   */
  static final String FILE_PREFIX = BuildFlags.CLOUDBOX ? "cloudbox_heapdump_" : "wuala_heapdump_";
  private static final ObjectName HOTSPOT_NAME;

  static {
    try {
      // A malformed constant name would be a programming error, so it fails class initialization.
      HOTSPOT_NAME = new ObjectName("com.sun.management:type=HotSpotDiagnostic");
    }
    catch (MalformedObjectNameException e) {
      throw new Error(e);
    }
  }

  public static void enableOnOutOfMemory(File crashFolder) {
    try {
      String[] mBeanDomains = ManagementFactory.getPlatformMBeanServer().getDomains();
      if (!Arrays.asList(mBeanDomains).contains("com.sun.management")) {
        log.info("No MBeans with domain 'com.sun.management' registered, can't enable heap dumps on OOM via JMX");
        return;
      }
      // mkdirs returns false for a directory that already exists, so it is only tried when the
      // folder is not already a directory.
      if (!crashFolder.isDirectory() && !crashFolder.mkdirs()) {
        log.error(
          "directory '" + crashFolder.getAbsolutePath() + "' doesn't exist and could not be created");
        return;
      }
      // Pruning runs before the new name is created, so it only sees dumps from earlier runs.
      pruneOldDumps(crashFolder);
      File dump = new File(crashFolder, getFileName());
      setVMOption("HeapDumpPath", dump.getAbsolutePath());
      setVMOption("HeapDumpOnOutOfMemoryError", "true");
      // Reading the option back confirms that the diagnostic bean accepted the change.
      CompositeData data = getOption("HeapDumpOnOutOfMemoryError");
      String value = String.valueOf(data.get("value"));
      if ("true".equalsIgnoreCase(value)) {
        log.info("Heap dumps on OOM enabled");
      }
      else {
        log.warn("Error while enabling heap dumps on OOM");
      }
    }
    catch (Exception e) {
      log.warn("Error while enabling heap dumps on OOM", e);
    }
    catch (Error e) {
      log.error("Error while enabling heap dumps on OOM", e);
    }
  }

  private static void setVMOption(String name, String value)
      throws InstanceNotFoundException, MBeanException, ReflectionException {
    // HeapDumpPath is set through the internal flag class rather than the MBean. Any reflective
    // failure is wrapped as a ReflectionException, so the caller deals with a single exception
    // type.
    if ("HeapDumpPath".equals(name)) {
      try {
        setStringFlag(value);
      }
      catch (Exception e) {
        throw new ReflectionException(e);
      }
    }
    else {
      ManagementFactory.getPlatformMBeanServer().invoke(HOTSPOT_NAME,
        "setVMOption", new Object[] { name, value }, new String[] {
          String.class.getName(), String.class.getName() });
    }
  }

  private static void setStringFlag(String value) throws ClassNotFoundException,
      IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Method setStringValueMethod;
    // Reaches a non-public JDK class by reflection; where that class is absent this throws
    // ClassNotFoundException, which the caller wraps.
    Class<?> clazz = Class.forName("sun.management.Flag");
    setStringValueMethod = clazz.getDeclaredMethod("setStringValue", String.class,
      String.class);
    setStringValueMethod.setAccessible(true);
    setStringValueMethod.invoke(null, "HeapDumpPath", value);
  }

  private static CompositeData getOption(String option)
      throws InstanceNotFoundException, MBeanException, ReflectionException {
    return (CompositeData) ManagementFactory.getPlatformMBeanServer().invoke(
      HOTSPOT_NAME, "getVMOption", new Object[] { option },
      new String[] { String.class.getName() });
  }

  private static void pruneOldDumps(File dumpDir) {
    File[] files = dumpDir.listFiles(new HprofFileFilter());
    if (files != null) {
      // After sorting with the comparator, the first two files in that order are kept and every
      // later one is deleted.
      Arrays.sort(files, new HprofFileComparator());
      for (int i = 0; i < files.length; i++) {
        File f = files[i];
        if (i >= 2) {
          if (f.delete()) {
            log.debug("removed old hprof file '" + f.getName() + "'");
          }
        }
      }
    }
  }

  private static String getFileName() {
    // A 14-digit timestamp down to the second, so two enables within the same second produce the
    // same name.
    DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    StringBuilder b = new StringBuilder();
    b.append(FILE_PREFIX);
    b.append(fmt.format(new Date()));
    b.append(".hprof");
    return b.toString();
  }

  private static final Logger log = LoggerFactory.getLogger(HeapDumper.class);
}
