/*
 * A list of Badge records held behind a handle, with size, capacity, reserve, clear, add, get and
 * set all forwarded to BookrCoreWrapperJNI. Elements go in as Badge handles and come back from
 * get() as Badge wrappers that do not own their record.
 */
package hu.telvirio.bookrcore;

public class BadgeVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BadgeVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BadgeVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_BadgeVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BadgeVector() {
    this(BookrCoreWrapperJNI.new_BadgeVector__SWIG_0(), true);
  }

  /**
   * Creates a vector sized from n and owns it, like the no-argument constructor.
   */
  public BadgeVector(long n) {
    this(BookrCoreWrapperJNI.new_BadgeVector__SWIG_1(n), true);
  }

  public long size() {
    return BookrCoreWrapperJNI.BadgeVector_size(swigCPtr, this);
  }

  public long capacity() {
    return BookrCoreWrapperJNI.BadgeVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BookrCoreWrapperJNI.BadgeVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BookrCoreWrapperJNI.BadgeVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BookrCoreWrapperJNI.BadgeVector_clear(swigCPtr, this);
  }

  public void add(Badge x) {
    BookrCoreWrapperJNI.BadgeVector_add(swigCPtr, this, Badge.getCPtr(x), x);
  }

  /**
   * Passes false, so the returned Badge's delete() never frees the element while the vector still
   * holds it. Unlike BigBookVector.get, a zero handle is not turned into null here.
   */
  public Badge get(int i) {
    return new Badge(BookrCoreWrapperJNI.BadgeVector_get(swigCPtr, this, i), false);
  }

  public void set(int i, Badge val) {
    BookrCoreWrapperJNI.BadgeVector_set(swigCPtr, this, i, Badge.getCPtr(val), val);
  }

}
