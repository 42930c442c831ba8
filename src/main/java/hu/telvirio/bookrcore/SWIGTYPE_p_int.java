/*
 * Stores an int pointer value without ownership. The no-argument constructor leaves it 0.
 */
package hu.telvirio.bookrcore;

public class SWIGTYPE_p_int {
	private transient long swigCPtr;

	protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_int() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_int obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
