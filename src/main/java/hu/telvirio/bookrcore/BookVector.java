/*
 * A list of SmallBook records behind a handle, with the same forwarding methods as BadgeVector and
 * BigBookVector. BigBookVector is the one that holds the fuller Book type.
 */
package hu.telvirio.bookrcore;

public class BookVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BookVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BookVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that the finalizer and a caller cannot both see a nonzero owned handle and
   * free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_BookVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BookVector() {
    this(BookrCoreWrapperJNI.new_BookVector__SWIG_0(), true);
  }

  public BookVector(long n) {
    this(BookrCoreWrapperJNI.new_BookVector__SWIG_1(n), true);
  }

  public long size() {
    return BookrCoreWrapperJNI.BookVector_size(swigCPtr, this);
  }

  public long capacity() {
    return BookrCoreWrapperJNI.BookVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BookrCoreWrapperJNI.BookVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BookrCoreWrapperJNI.BookVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BookrCoreWrapperJNI.BookVector_clear(swigCPtr, this);
  }

  /**
   * Accepts any SmallBook, including a Book, since Book extends SmallBook; SmallBook.getCPtr
   * supplies the handle.
   */
  public void add(SmallBook x) {
    BookrCoreWrapperJNI.BookVector_add(swigCPtr, this, SmallBook.getCPtr(x), x);
  }

  /**
   * A zero handle becomes null; otherwise the SmallBook wrapper is created with ownership off.
   * Like the other vectors, the index is an int while size() is a long.
   */
  public SmallBook get(int i) {
    long cPtr = BookrCoreWrapperJNI.BookVector_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new SmallBook(cPtr, false);
  }

  public void set(int i, SmallBook val) {
    BookrCoreWrapperJNI.BookVector_set(swigCPtr, this, i, SmallBook.getCPtr(val), val);
  }

}
