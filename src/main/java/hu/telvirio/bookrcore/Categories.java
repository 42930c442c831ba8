/*
 * Wraps a native growable list of Category objects, and each operation sends the list address to
 * BookrCoreWrapperJNI. The public constructors allocate a list owned by this wrapper, and
 * BookrCore's category queries also return owning instances.
 */
package hu.telvirio.bookrcore;

public class Categories {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Categories(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Categories obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_Categories(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Categories() {
    this(BookrCoreWrapperJNI.new_Categories__SWIG_0(), true);
  }

  /**
   * n is passed straight to the native constructor as the initial element count.
   */
  public Categories(long n) {
    this(BookrCoreWrapperJNI.new_Categories__SWIG_1(n), true);
  }

  public long size() {
    return BookrCoreWrapperJNI.Categories_size(swigCPtr, this);
  }

  public long capacity() {
    return BookrCoreWrapperJNI.Categories_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    BookrCoreWrapperJNI.Categories_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return BookrCoreWrapperJNI.Categories_isEmpty(swigCPtr, this);
  }

  public void clear() {
    BookrCoreWrapperJNI.Categories_clear(swigCPtr, this);
  }

  public void add(Category x) {
    // x goes by address and its ownership flag is unchanged; a null x sends address zero.
    BookrCoreWrapperJNI.Categories_add(swigCPtr, this, Category.getCPtr(x), x);
  }

  public Category get(int i) {
    // The returned Category is created with ownership false, so deleting it never frees the
    // element, which still belongs to this list.
    return new Category(BookrCoreWrapperJNI.Categories_get(swigCPtr, this, i), false);
  }

  public void set(int i, Category val) {
    BookrCoreWrapperJNI.Categories_set(swigCPtr, this, i, Category.getCPtr(val), val);
  }

}
