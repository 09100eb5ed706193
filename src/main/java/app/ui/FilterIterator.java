/*
 * Wraps another iterator and yields only the elements that matches accepts. It always holds the
 * next match in advance, so hasNext is just a null check.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class FilterIterator implements Iterator {
  private Object next;
  private Iterator i;

  public FilterIterator(Iterator i) {
    this.i = i;
    // matches runs here, inside the constructor, before any subclass fields are initialized.
    next = fetchNext();
  }

  private Object fetchNext() {
    Object next = null;
    while (i.hasNext()) {
      next = i.next();
      assert next != null;
      if (matches(next)) {
        return next;
      }
    }
    // Null marks exhaustion, which is why the source elements must not be null.
    return null;
  }

  protected abstract boolean matches(Object o);

  public final boolean hasNext() {
    if (next != null) {
      return true;
    }
    else {
      return false;
    }
  }

  public final Object next() {
    try {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      return next;
    }
    finally {
      // The finally block advances to the following match only after the current value is fixed as
      // the return value; once nothing is left, next stays null.
      next = fetchNext();
    }
  }

  public final void remove() {
    throw new RuntimeException("Remove not supported");
  }
}
