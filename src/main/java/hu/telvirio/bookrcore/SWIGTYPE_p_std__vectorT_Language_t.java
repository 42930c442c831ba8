/*
 * Holds a pointer to a vector of Language without the list operations of LanguageVector. Nothing
 * in it releases the vector.
 */
package hu.telvirio.bookrcore;

public class SWIGTYPE_p_std__vectorT_Language_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__vectorT_Language_t(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__vectorT_Language_t() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_std__vectorT_Language_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
