/*
 * Wraps a native FAQ entry built from a title and content string. Both values can only be read
 * back through native getters, and no setters exist.
 */
package hu.telvirio.bookrcore;

public class FAQItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FAQItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FAQItem obj) {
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
        BookrCoreWrapperJNI.delete_FAQItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates and owns the native entry, and delete or finalize frees it.
   */
  public FAQItem(String title, String content) {
    this(BookrCoreWrapperJNI.new_FAQItem(title, content), true);
  }

  public String getTitle() {
    return BookrCoreWrapperJNI.FAQItem_getTitle(swigCPtr, this);
  }

  public String getContent() {
    return BookrCoreWrapperJNI.FAQItem_getContent(swigCPtr, this);
  }

}
