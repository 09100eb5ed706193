/*
 * Wraps a failure as a command execution exception that carries a numeric error code. The
 * cause-only constructor derives the code with errorCodeOf, which tests the exception's type in a
 * fixed order so that the first matching branch wins. BackupException, and ActionException
 * subtypes that are not listed, take the code of their cause instead. Anything unmatched is logged
 * and gets code 0.
 */
package app.ui;

import com.wuala.api.CommandExecutionException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageCommandException extends CommandExecutionException {
  private static final Logger log = LoggerFactory.getLogger(StorageCommandException.class);

  /**
   * The code comes from the cause, for example 110 for a java.net.UnknownHostException.
   */
  public StorageCommandException(final Throwable cause) {
    super(errorCodeOf(cause), cause);
  }

  public StorageCommandException(final int errorCode, final String message) {
    super(errorCode, message);
  }

  public StorageCommandException(final int errorCode, final Throwable cause) {
    this(errorCode, null, cause);
  }

  public StorageCommandException(final int errorCode, final String msg, final Throwable cause) {
    super(errorCode, msg, cause);
  }

  /**
   * Each branch is an instanceof test, so order decides between subclasses: UnknownHostException
   * extends IOException and is tested first, so it yields 110 rather than the IOException code
   * 117. A null argument matches no branch and ends in the logged 0.
   */
  public static int errorCodeOf(Throwable exception) {
    if (exception instanceof AbortException) {
      return 125;
    } else if (exception instanceof AlreadyUnlockedException) {
      return 125;
    } else if (exception instanceof ShutdownException) {
      return 125;
    } else if (exception instanceof QuotaExceededException) {
      return 102;
    } else if (exception instanceof NotFoundException) {
      return 103;
    } else if (exception instanceof ProtocolException) {
      // Inside ProtocolException, StorageException2 is split on isIoError: 117 for I/O errors, 105
      // otherwise.
      if (exception instanceof StorageException2) {
        if (((StorageException2) exception).isIoError()) {
          return 117;
        } else {
          return 105;
        }
      } else if (exception instanceof ApiException) {
        return 101;
      } else {
        return 105;
      }
    } else if (exception instanceof CacheException) {
      return 106;
    } else if (exception instanceof ConflictException) {
      return 108;
    } else if (exception instanceof UnknownHostException) {
      return 110;
    } else if (exception instanceof ServerBusyException) {
      return 111;
    } else if (exception instanceof InterruptedException) {
      return 100;
    } else if (exception instanceof LimitExceededException) {
      return 116;
    } else if (exception instanceof StatusException) {
      return 115;
    } else if (exception instanceof IOException) {
      return 117;
    } else if (exception instanceof TransferException) {
      return 117;
    } else if (exception instanceof TimeoutException) {
      return 117;
    } else if (exception instanceof BackupException) {
      // Recurses into the cause; the cause != exception test avoids looking at the same object
      // again, and a missing cause gives 100.
      final Throwable cause = exception.getCause();
      return ((cause != null) && (cause != exception)) ? errorCodeOf(cause) : 100;
    } else if (exception instanceof StatusFailureException) {
      if (exception instanceof MissingConfigException) {
        return 125;
      } else if (exception instanceof InvalidStateException) {
        return 133;
      } else if (exception instanceof NotSupportedException) {
        return 135;
      } else if (exception instanceof DataCorruptionException) {
        return 132;
      } else if (exception instanceof PermissionDeniedException) {
        return 126;
      } else if (exception instanceof LockConflictException) {
        return 129;
      } else if (exception instanceof ExpiredTokenException) {
        return 130;
      } else if (exception instanceof MissingFileException) {
        return 124;
      } else if (exception instanceof DisconnectedException) {
        return 104;
      } else if (exception instanceof TransferFailure) {
        return 4;
      } else if (exception instanceof NetworkException) {
        return 105;
      } else if (exception instanceof UnsupportedFormatException) {
        return 127;
      } else if (exception instanceof OverQuotaException) {
        return 136;
      } else if (exception instanceof QuotaExceededError) {
        return 107;
      } else if (exception instanceof AuthenticationException) {
        return 101;
      } else if (exception instanceof ConnectionException) {
        return 104;
      } else if (exception instanceof UnavailableServiceException) {
        return 119;
      } else {
        return 100;
      }
    } else if (exception instanceof ActionException) {
      // ActionException subtypes other than the three listed take their cause's code, the same way
      // as BackupException.
      if (exception instanceof IoRetryException) {
        return 114;
      } else if (exception instanceof ChecksumException) {
        return 113;
      } else if (exception instanceof AppException) {
        return 100;
      } else {
        final Throwable cause = exception.getCause();
        return ((cause != null) && (cause != exception)) ? errorCodeOf(cause) : 100;
      }
    } else {
      // Unmatched types are logged at warn level together with their stack trace.
      log.warn("unknown exception type", exception);
      return 0;
    }
  }
}
