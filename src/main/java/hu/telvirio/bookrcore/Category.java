/*
 * Wraps a native category record, with paired JNI getters and setters that read and write its id,
 * group, lang, title and icon_url fields directly. The two path getters call native methods and
 * have no setters. An instance owns its native record only when built with the public constructor;
 * lookups from BookrCore and Categories return non-owning wrappers whose delete just clears the
 * address.
 */
package hu.telvirio.bookrcore;

public class Category {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Category(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Category obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native record only for owning instances; for wrappers from lookups or list elements
   * it only zeroes swigCPtr, so later calls send address zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_Category(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(int value) {
    BookrCoreWrapperJNI.Category_id_set(swigCPtr, this, value);
  }

  public int getId() {
    return BookrCoreWrapperJNI.Category_id_get(swigCPtr, this);
  }

  public void setGroup(String value) {
    BookrCoreWrapperJNI.Category_group_set(swigCPtr, this, value);
  }

  public String getGroup() {
    return BookrCoreWrapperJNI.Category_group_get(swigCPtr, this);
  }

  public void setLang(String value) {
    BookrCoreWrapperJNI.Category_lang_set(swigCPtr, this, value);
  }

  public String getLang() {
    return BookrCoreWrapperJNI.Category_lang_get(swigCPtr, this);
  }

  public void setTitle(String value) {
    BookrCoreWrapperJNI.Category_title_set(swigCPtr, this, value);
  }

  public String getTitle() {
    return BookrCoreWrapperJNI.Category_title_get(swigCPtr, this);
  }

  public void setIcon_url(String value) {
    BookrCoreWrapperJNI.Category_icon_url_set(swigCPtr, this, value);
  }

  public String getIcon_url() {
    return BookrCoreWrapperJNI.Category_icon_url_get(swigCPtr, this);
  }

  /**
   * Produced by a native method rather than a stored field, so no matching setter exists.
   */
  public String getThumbpath() {
    return BookrCoreWrapperJNI.Category_getThumbpath(swigCPtr, this);
  }

  public String getImgPath() {
    return BookrCoreWrapperJNI.Category_getImgPath(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record owned by this wrapper and freed on delete or finalize.
   */
  public Category() {
    this(BookrCoreWrapperJNI.new_Category(), true);
  }

}
