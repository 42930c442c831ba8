/*
 * Wraps a native entry holding a title, a path, an int size and an int bookid, each read and
 * written separately through BookrCoreWrapperJNI with a long handle. The public constructor owns
 * the result, and delete passes it to delete_SpaceUser once before zeroing it.
 */
package hu.telvirio.bookrcore;

public class SpaceUser {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected SpaceUser(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SpaceUser obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * The order matters: the flag is cleared before the release and the pointer is zeroed after
	 * it, so a repeat call or finalize does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_SpaceUser(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setTitle(String value) {
		BookrCoreWrapperJNI.SpaceUser_title_set(swigCPtr, this, value);
	}

	public String getTitle() {
		return BookrCoreWrapperJNI.SpaceUser_title_get(swigCPtr, this);
	}

	public void setPath(String value) {
		BookrCoreWrapperJNI.SpaceUser_path_set(swigCPtr, this, value);
	}

	public String getPath() {
		return BookrCoreWrapperJNI.SpaceUser_path_get(swigCPtr, this);
	}

	/**
	 * size is an int on the Java side, so values above Integer.MAX_VALUE cannot be passed through
	 * this setter.
	 */
	public void setSize(int value) {
		BookrCoreWrapperJNI.SpaceUser_size_set(swigCPtr, this, value);
	}

	public int getSize() {
		return BookrCoreWrapperJNI.SpaceUser_size_get(swigCPtr, this);
	}

	public void setBookid(int value) {
		BookrCoreWrapperJNI.SpaceUser_bookid_set(swigCPtr, this, value);
	}

	public int getBookid() {
		return BookrCoreWrapperJNI.SpaceUser_bookid_get(swigCPtr, this);
	}

	public SpaceUser() {
		this(BookrCoreWrapperJNI.new_SpaceUser(), true);
	}

}
