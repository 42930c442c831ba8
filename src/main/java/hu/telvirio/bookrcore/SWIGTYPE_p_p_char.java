/*
 * Holds a pointer value to a char pointer. getCPtr maps null to 0, and nothing releases it.
 */
package hu.telvirio.bookrcore;

public class SWIGTYPE_p_p_char {
	private transient long swigCPtr;

	protected SWIGTYPE_p_p_char(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_p_char() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_p_char obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
