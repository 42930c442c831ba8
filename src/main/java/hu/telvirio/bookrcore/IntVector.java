/*
 * Wraps a native list of int values behind a long handle. add, get and set pass plain ints by
 * value to BookrCoreWrapperJNI. Wrappers from the public constructors own the handle and release
 * it through delete_IntVector at most once.
 */
package hu.telvirio.bookrcore;

public class IntVector {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected IntVector(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(IntVector obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * For a non-owning wrapper the release call is skipped, but the handle is still zeroed, so
	 * later calls pass 0.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_IntVector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public IntVector() {
		this(BookrCoreWrapperJNI.new_IntVector__SWIG_0(), true);
	}

	public IntVector(long n) {
		this(BookrCoreWrapperJNI.new_IntVector__SWIG_1(n), true);
	}

	public long size() {
		return BookrCoreWrapperJNI.IntVector_size(swigCPtr, this);
	}

	public long capacity() {
		return BookrCoreWrapperJNI.IntVector_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		BookrCoreWrapperJNI.IntVector_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return BookrCoreWrapperJNI.IntVector_isEmpty(swigCPtr, this);
	}

	public void clear() {
		BookrCoreWrapperJNI.IntVector_clear(swigCPtr, this);
	}

	public void add(int x) {
		BookrCoreWrapperJNI.IntVector_add(swigCPtr, this, x);
	}

	public int get(int i) {
		return BookrCoreWrapperJNI.IntVector_get(swigCPtr, this, i);
	}

	public void set(int i, int val) {
		BookrCoreWrapperJNI.IntVector_set(swigCPtr, this, i, val);
	}

}
