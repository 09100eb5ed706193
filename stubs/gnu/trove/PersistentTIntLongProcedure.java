// Working replacement of the Trove persistent-map procedure (not in trove4j 2.1.0): visits int -> long pairs.
package gnu.trove;

public interface PersistentTIntLongProcedure {
	/**
	 * @return false to stop the walk
	 */
	boolean execute(int key, long value);
}
