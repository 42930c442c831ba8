/*
 * Wraps a native string vector by a long handle: each method passes that handle and this object to
 * BookrCoreWrapperJNI, and delete releases the native vector once, only if this wrapper owns it.
 */
package hu.telvirio.bookrcore;

public class StringVector {
  /**
   * Native handle; zero after delete, and getCPtr also gives zero for a null wrapper.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so finalize and an explicit call cannot both release; the owner flag is cleared
   * before the release and the handle is zeroed after it, so repeat calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public StringVector() {
    this(BookrCoreWrapperJNI.new_StringVector__SWIG_0(), true);
  }

  public StringVector(long n) {
    this(BookrCoreWrapperJNI.new_StringVector__SWIG_1(n), true);
  }

  public long size() {
    return BookrCoreWrapperJNI.StringVector_size(swigCPtr, this);
  }

  public long capacity() {
    return BookrCoreWrapperJNI.StringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BookrCoreWrapperJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BookrCoreWrapperJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BookrCoreWrapperJNI.StringVector_clear(swigCPtr, this);
  }

  public void add(String x) {
    BookrCoreWrapperJNI.StringVector_add(swigCPtr, this, x);
  }

  public String get(int i) {
    return BookrCoreWrapperJNI.StringVector_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    BookrCoreWrapperJNI.StringVector_set(swigCPtr, this, i, val);
  }

}
