/*
 * Wraps one native timing entry with an audio url, a text id and a clip end stored as a double;
 * every field is read and written through BookrCoreWrapperJNI using the stored handle.
 */
package hu.telvirio.bookrcore;

public class audioTiming {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected audioTiming(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(audioTiming obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native entry only when this wrapper owns it, then zeroes the handle so repeat calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_audioTiming(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUrl(String value) {
    BookrCoreWrapperJNI.audioTiming_url_set(swigCPtr, this, value);
  }

  public String getUrl() {
    return BookrCoreWrapperJNI.audioTiming_url_get(swigCPtr, this);
  }

  public void setTextid(String value) {
    BookrCoreWrapperJNI.audioTiming_textid_set(swigCPtr, this, value);
  }

  public String getTextid() {
    return BookrCoreWrapperJNI.audioTiming_textid_get(swigCPtr, this);
  }

  public void setClipEnd(double value) {
    BookrCoreWrapperJNI.audioTiming_clipEnd_set(swigCPtr, this, value);
  }

  public double getClipEnd() {
    return BookrCoreWrapperJNI.audioTiming_clipEnd_get(swigCPtr, this);
  }

  /**
   * Owning constructor: delete releases the new native entry.
   */
  public audioTiming() {
    this(BookrCoreWrapperJNI.new_audioTiming(), true);
  }

}
