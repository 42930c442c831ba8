/*
 * Wraps one badge record held behind a long handle; every getter and setter passes that handle and
 * this object to BookrCoreWrapperJNI. The public constructor creates a new record and owns it. The
 * protected constructor adopts an existing handle, owned or not. delete(), also run from
 * finalize(), frees the record only when owned.
 */
package hu.telvirio.bookrcore;

public class Badge {
  /**
   * True only while this wrapper must free the record; delete() clears it before freeing, so the
   * free happens at most once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * A value of 0 means no record; delete() sets it to 0, and every later accessor then passes 0.
   */
  private transient long swigCPtr;

  protected Badge(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null Badge, so BadgeVector.add and set pass a zero handle rather than
   * throwing.
   */
  protected static long getCPtr(Badge obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_Badge(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(int value) {
    BookrCoreWrapperJNI.Badge_id_set(swigCPtr, this, value);
  }

  public int getId() {
    return BookrCoreWrapperJNI.Badge_id_get(swigCPtr, this);
  }

  public void setImage(String value) {
    BookrCoreWrapperJNI.Badge_image_set(swigCPtr, this, value);
  }

  public String getImage() {
    return BookrCoreWrapperJNI.Badge_image_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    BookrCoreWrapperJNI.Badge_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return BookrCoreWrapperJNI.Badge_description_get(swigCPtr, this);
  }

  public void setTitle(String value) {
    BookrCoreWrapperJNI.Badge_title_set(swigCPtr, this, value);
  }

  public String getTitle() {
    return BookrCoreWrapperJNI.Badge_title_get(swigCPtr, this);
  }

  public String getThumbpath() {
    return BookrCoreWrapperJNI.Badge_getThumbpath(swigCPtr, this);
  }

  public Badge() {
    // new_Badge supplies the handle and true marks it owned, so delete() or finalization frees it.
    this(BookrCoreWrapperJNI.new_Badge(), true);
  }

}
