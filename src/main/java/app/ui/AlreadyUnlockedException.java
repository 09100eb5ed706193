/*
 * Checked exception that only logs an info message when it is constructed, and carries no message
 * or cause.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlreadyUnlockedException extends Exception{
  private static final Logger log = LoggerFactory.getLogger(AlreadyUnlockedException.class);
  public AlreadyUnlockedException(){
    log.info("Already Unlocked");
  }
}
