package hu.telvirio.bookrcore;

/**
 * Java handle to a native ErrorMessage record. The core writes an error text into message; an empty
 * message means no error.
 */
public class ErrorMessage {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected ErrorMessage(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ErrorMessage obj) {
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
				BookrCoreWrapperJNI.delete_ErrorMessage(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setMessage(String value) {
		BookrCoreWrapperJNI.ErrorMessage_message_set(swigCPtr, this, value);
	}

	public String getMessage() {
		return BookrCoreWrapperJNI.ErrorMessage_message_get(swigCPtr, this);
	}

	/**
	 * The new native record is owned by this handle.
	 */
	public ErrorMessage() {
		this(BookrCoreWrapperJNI.new_ErrorMessage(), true);
	}

}
