/*
 * Wraps a native list of FAQItem entries behind a long handle and forwards each operation, with
 * that handle and this object, to BookrCoreWrapperJNI. Wrappers built by the public constructors
 * own their handle. delete, called directly or from finalize, passes an owned handle to
 * delete_FAQItemVector once and then sets it to zero.
 */
package hu.telvirio.bookrcore;

public class FAQItemVector {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected FAQItemVector(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(FAQItemVector obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * A second call does nothing, because the owner flag is cleared before the release and the
	 * handle is zeroed after it.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_FAQItemVector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public FAQItemVector() {
		this(BookrCoreWrapperJNI.new_FAQItemVector__SWIG_0(), true);
	}

	public FAQItemVector(long n) {
		this(BookrCoreWrapperJNI.new_FAQItemVector__SWIG_1(n), true);
	}

	public long size() {
		return BookrCoreWrapperJNI.FAQItemVector_size(swigCPtr, this);
	}

	public long capacity() {
		return BookrCoreWrapperJNI.FAQItemVector_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		BookrCoreWrapperJNI.FAQItemVector_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return BookrCoreWrapperJNI.FAQItemVector_isEmpty(swigCPtr, this);
	}

	public void clear() {
		BookrCoreWrapperJNI.FAQItemVector_clear(swigCPtr, this);
	}

	public void add(FAQItem x) {
		// x travels with its handle, so it stays reachable during the call. A null x sends handle
		// 0.
		BookrCoreWrapperJNI.FAQItemVector_add(swigCPtr, this, FAQItem.getCPtr(x), x);
	}

	public FAQItem get(int i) {
		long cPtr = BookrCoreWrapperJNI.FAQItemVector_get(swigCPtr, this, i);
		// A zero handle yields null. Otherwise the FAQItem gets ownership false, so deleting it
		// never calls delete on the entry.
		return (cPtr == 0) ? null : new FAQItem(cPtr, false);
	}

	public void set(int i, FAQItem val) {
		BookrCoreWrapperJNI.FAQItemVector_set(swigCPtr, this, i, FAQItem.getCPtr(val), val);
	}

}
