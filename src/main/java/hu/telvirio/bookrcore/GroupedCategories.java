/*
 * Wraps a native list of Categories values behind a long handle. Every query and edit forwards
 * that handle, plus this object, to BookrCoreWrapperJNI. Only wrappers made by the public
 * constructors own their handle, and delete hands it to delete_GroupedCategories at most once
 * before zeroing it.
 */
package hu.telvirio.bookrcore;

public class GroupedCategories {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected GroupedCategories(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(GroupedCategories obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// A zero handle marks the wrapper as spent, so a repeated delete, or finalize after
		// delete, skips the release.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_GroupedCategories(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public GroupedCategories() {
		this(BookrCoreWrapperJNI.new_GroupedCategories__SWIG_0(), true);
	}

	public GroupedCategories(long n) {
		this(BookrCoreWrapperJNI.new_GroupedCategories__SWIG_1(n), true);
	}

	public long size() {
		return BookrCoreWrapperJNI.GroupedCategories_size(swigCPtr, this);
	}

	public long capacity() {
		return BookrCoreWrapperJNI.GroupedCategories_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		BookrCoreWrapperJNI.GroupedCategories_reserve(swigCPtr, this, n);
	}

	public boolean isEmpty() {
		return BookrCoreWrapperJNI.GroupedCategories_isEmpty(swigCPtr, this);
	}

	public void clear() {
		BookrCoreWrapperJNI.GroupedCategories_clear(swigCPtr, this);
	}

	public void add(Categories x) {
		// Passing x keeps it reachable for the call. getCPtr turns a null x into handle 0.
		BookrCoreWrapperJNI.GroupedCategories_add(swigCPtr, this, Categories.getCPtr(x), x);
	}

	public Categories get(int i) {
		// The returned handle is wrapped as it is, with no zero check and with ownership false, so
		// this never returns null.
		return new Categories(BookrCoreWrapperJNI.GroupedCategories_get(swigCPtr, this, i), false);
	}

	public void set(int i, Categories val) {
		BookrCoreWrapperJNI.GroupedCategories_set(swigCPtr, this, i, Categories.getCPtr(val), val);
	}

}
