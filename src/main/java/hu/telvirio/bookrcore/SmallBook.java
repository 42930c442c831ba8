/*
 * Wraps a native book entry with an int id and a thumburl string, each read and written through
 * BookrCoreWrapperJNI via a long handle. getThumbpath fetches a path string from the native side.
 * The public constructor owns its handle, which delete passes to delete_SmallBook once.
 */
package hu.telvirio.bookrcore;

public class SmallBook {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected SmallBook(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SmallBook obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Afterwards the handle is 0 whether or not it was owned, so any later getter passes 0 to the
	 * native call.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_SmallBook(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setId(int value) {
		BookrCoreWrapperJNI.SmallBook_id_set(swigCPtr, this, value);
	}

	public int getId() {
		return BookrCoreWrapperJNI.SmallBook_id_get(swigCPtr, this);
	}

	public void setThumburl(String value) {
		BookrCoreWrapperJNI.SmallBook_thumburl_set(swigCPtr, this, value);
	}

	public String getThumburl() {
		return BookrCoreWrapperJNI.SmallBook_thumburl_get(swigCPtr, this);
	}

	public String getThumbpath() {
		return BookrCoreWrapperJNI.SmallBook_getThumbpath(swigCPtr, this);
	}

	public SmallBook() {
		this(BookrCoreWrapperJNI.new_SmallBook(), true);
	}

}
