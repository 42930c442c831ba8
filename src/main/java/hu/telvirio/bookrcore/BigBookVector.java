/*
 * Holds Book records behind a handle and offers the same size, capacity, reserve, clear, add, get
 * and set calls as the other vectors, all forwarded to BookrCoreWrapperJNI with this object's
 * handle.
 */
package hu.telvirio.bookrcore;

public class BigBookVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BigBookVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BigBookVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the vector only when this wrapper owns it, but zeroes the handle either way, so a second
   * call or a later finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_BigBookVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BigBookVector() {
    this(BookrCoreWrapperJNI.new_BigBookVector__SWIG_0(), true);
  }

  public BigBookVector(long n) {
    this(BookrCoreWrapperJNI.new_BigBookVector__SWIG_1(n), true);
  }

  public long size() {
    return BookrCoreWrapperJNI.BigBookVector_size(swigCPtr, this);
  }

  public long capacity() {
    return BookrCoreWrapperJNI.BigBookVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BookrCoreWrapperJNI.BigBookVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BookrCoreWrapperJNI.BigBookVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BookrCoreWrapperJNI.BigBookVector_clear(swigCPtr, this);
  }

  /**
   * Book.getCPtr returns 0 for null, so a null book is sent as a zero handle.
   */
  public void add(Book x) {
    BookrCoreWrapperJNI.BigBookVector_add(swigCPtr, this, Book.getCPtr(x), x);
  }

  /**
   * A zero handle becomes null. Any other element is wrapped with ownership off, so the Book
   * wrapper does not take over the element. The index is an int, although size() returns a long.
   */
  public Book get(int i) {
    long cPtr = BookrCoreWrapperJNI.BigBookVector_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new Book(cPtr, false);
  }

  public void set(int i, Book val) {
    BookrCoreWrapperJNI.BigBookVector_set(swigCPtr, this, i, Book.getCPtr(val), val);
  }

}
