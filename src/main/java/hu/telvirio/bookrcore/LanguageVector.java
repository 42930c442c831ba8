/*
 * Wraps a native list of Language objects behind a long handle and forwards size, capacity,
 * reserve, clear, add, get and set to BookrCoreWrapperJNI. Elements handed out by get do not own
 * their handles. Only the list itself, when built publicly, is released through
 * delete_LanguageVector.
 */
package hu.telvirio.bookrcore;

public class LanguageVector {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected LanguageVector(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(LanguageVector obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * An owned list goes through delete_LanguageVector once, while a borrowed one is only zeroed.
	 * In both cases a second call finds 0 and returns.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_LanguageVector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public LanguageVector() {
		this(BookrCoreWrapperJNI.new_LanguageVector__SWIG_0(), true);
	}

	public LanguageVector(long n) {
		this(BookrCoreWrapperJNI.new_LanguageVector__SWIG_1(n), true);
	}

	public long size() {
		return BookrCoreWrapperJNI.LanguageVector_size(swigCPtr, this);
	}

	public long capacity() {
		return BookrCoreWrapperJNI.LanguageVector_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		BookrCoreWrapperJNI.LanguageVector_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return BookrCoreWrapperJNI.LanguageVector_isEmpty(swigCPtr, this);
	}

	public void clear() {
		BookrCoreWrapperJNI.LanguageVector_clear(swigCPtr, this);
	}

	public void add(Language x) {
		// The Language object goes along with its handle so it cannot be collected mid-call. A
		// null x becomes handle 0.
		BookrCoreWrapperJNI.LanguageVector_add(swigCPtr, this, Language.getCPtr(x), x);
	}

	public Language get(int i) {
		long cPtr = BookrCoreWrapperJNI.LanguageVector_get(swigCPtr, this, i);
		// Zero maps to null. Any other value becomes a Language with ownership false, so its
		// delete only zeroes its own handle.
		return (cPtr == 0) ? null : new Language(cPtr, false);
	}

	public void set(int i, Language val) {
		BookrCoreWrapperJNI.LanguageVector_set(swigCPtr, this, i, Language.getCPtr(val), val);
	}

}
