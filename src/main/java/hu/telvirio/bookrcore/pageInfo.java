/*
 * Describes a page in native memory with a page url, a smil url, a flag that marks the smil as
 * parsed, and an audio field of type SWIGTYPE_p_std__mapT_double_audioTiming_t. All of these are
 * reached through BookrCoreWrapperJNI by the stored handle.
 */
package hu.telvirio.bookrcore;

public class pageInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected pageInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(pageInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_pageInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUrl(String value) {
    BookrCoreWrapperJNI.pageInfo_url_set(swigCPtr, this, value);
  }

  public String getUrl() {
    return BookrCoreWrapperJNI.pageInfo_url_get(swigCPtr, this);
  }

  public void setSmilurl(String value) {
    BookrCoreWrapperJNI.pageInfo_smilurl_set(swigCPtr, this, value);
  }

  public String getSmilurl() {
    return BookrCoreWrapperJNI.pageInfo_smilurl_get(swigCPtr, this);
  }

  public void setAudio(SWIGTYPE_p_std__mapT_double_audioTiming_t value) {
    // Sends the pointer taken from value rather than the object itself.
    BookrCoreWrapperJNI.pageInfo_audio_set(swigCPtr, this, SWIGTYPE_p_std__mapT_double_audioTiming_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__mapT_double_audioTiming_t getAudio() {
    long cPtr = BookrCoreWrapperJNI.pageInfo_audio_get(swigCPtr, this);
    // A zero handle yields null. Otherwise the result is built with ownership false, so it only
    // refers to audio data that belongs to this page.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__mapT_double_audioTiming_t(cPtr, false);
  }

  public void setSmilparsed(boolean value) {
    BookrCoreWrapperJNI.pageInfo_smilparsed_set(swigCPtr, this, value);
  }

  public boolean getSmilparsed() {
    return BookrCoreWrapperJNI.pageInfo_smilparsed_get(swigCPtr, this);
  }

  /**
   * Owning constructor: delete releases the new native page.
   */
  public pageInfo() {
    this(BookrCoreWrapperJNI.new_pageInfo(), true);
  }

}
