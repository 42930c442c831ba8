/*
 * Holds a native object with name, lang_code and icon_url string fields, each read and written
 * separately through BookrCoreWrapperJNI using a long handle. The three-string constructor creates
 * an owned object. getThumbpath fetches a path string from the native side.
 */
package hu.telvirio.bookrcore;

public class Language {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected Language(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(Language obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * synchronized keeps two threads from racing here. Clearing the owner flag first makes any
	 * repeated call skip delete_Language.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				BookrCoreWrapperJNI.delete_Language(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setName(String value) {
		BookrCoreWrapperJNI.Language_name_set(swigCPtr, this, value);
	}

	public String getName() {
		return BookrCoreWrapperJNI.Language_name_get(swigCPtr, this);
	}

	public void setLang_code(String value) {
		BookrCoreWrapperJNI.Language_lang_code_set(swigCPtr, this, value);
	}

	public String getLang_code() {
		return BookrCoreWrapperJNI.Language_lang_code_get(swigCPtr, this);
	}

	public void setIcon_url(String value) {
		BookrCoreWrapperJNI.Language_icon_url_set(swigCPtr, this, value);
	}

	public String getIcon_url() {
		return BookrCoreWrapperJNI.Language_icon_url_get(swigCPtr, this);
	}

	/**
	 * This is the only public constructor, and the wrapper it returns owns its handle. The
	 * arguments are passed to new_Language in the order name, code, url.
	 */
	public Language(String name, String code, String url) {
		this(BookrCoreWrapperJNI.new_Language(name, code, url), true);
	}

	public String getThumbpath() {
		return BookrCoreWrapperJNI.Language_getThumbpath(swigCPtr, this);
	}

}
