/*
 * Wraps a native map from String keys to String values through a long handle. get, set, del and
 * has_key forward keys to BookrCoreWrapperJNI along with that handle. Both public constructors
 * yield an owned map, which delete releases once through delete_StringMap.
 */
package hu.telvirio.bookrcore;

public class StringMap {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected StringMap(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(StringMap obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * A non-owning map is only zeroed. An owned one gets its flag cleared first, so a second call
	 * never reaches delete_StringMap again.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_StringMap(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public StringMap() {
		this(BookrCoreWrapperJNI.new_StringMap__SWIG_0(), true);
	}

	/**
	 * Passes the other map's handle to new_StringMap__SWIG_1 and owns whatever comes back. A null
	 * other sends handle 0.
	 */
	public StringMap(StringMap other) {
		this(BookrCoreWrapperJNI.new_StringMap__SWIG_1(getCPtr(other), other), true);
	}

	public long size() {
		return BookrCoreWrapperJNI.StringMap_size(swigCPtr, this);
	}

	public boolean empty() {
		return BookrCoreWrapperJNI.StringMap_empty(swigCPtr, this);
	}

	public void clear() {
		BookrCoreWrapperJNI.StringMap_clear(swigCPtr, this);
	}

	/**
	 * What an absent key gives back is up to StringMap_get, so calling has_key first avoids
	 * relying on it.
	 */
	public String get(String key) {
		return BookrCoreWrapperJNI.StringMap_get(swigCPtr, this, key);
	}

	public void set(String key, String x) {
		BookrCoreWrapperJNI.StringMap_set(swigCPtr, this, key, x);
	}

	public void del(String key) {
		BookrCoreWrapperJNI.StringMap_del(swigCPtr, this, key);
	}

	public boolean has_key(String key) {
		return BookrCoreWrapperJNI.StringMap_has_key(swigCPtr, this, key);
	}

}
