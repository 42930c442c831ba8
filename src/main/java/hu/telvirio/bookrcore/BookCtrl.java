/*
 * Wraps a per-book controller reached through a handle. The public constructor builds one for a
 * book id from an HTTP server handle, a network handle and an ErrorMessage, and owns the result.
 * openBook, close, isOpened, getNumPages, getPageUrl and timingForPage forward to
 * BookrCoreWrapperJNI. The base URL, book id, last page and mute fields each have a plain get and
 * set pair.
 */
package hu.telvirio.bookrcore;

public class BookCtrl {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BookCtrl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BookCtrl obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the controller only when this wrapper owns it, but zeroes the handle either way, so
   * calling it again or from finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_BookCtrl(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBaseurl(String value) {
    BookrCoreWrapperJNI.BookCtrl_baseurl_set(swigCPtr, this, value);
  }

  public String getBaseurl() {
    return BookrCoreWrapperJNI.BookCtrl_baseurl_get(swigCPtr, this);
  }

  public void setBook_id(int value) {
    BookrCoreWrapperJNI.BookCtrl_book_id_set(swigCPtr, this, value);
  }

  public int getBook_id() {
    return BookrCoreWrapperJNI.BookCtrl_book_id_get(swigCPtr, this);
  }

  public void setLastpage(int value) {
    BookrCoreWrapperJNI.BookCtrl_lastpage_set(swigCPtr, this, value);
  }

  public int getLastpage() {
    return BookrCoreWrapperJNI.BookCtrl_lastpage_get(swigCPtr, this);
  }

  public void setMute(boolean value) {
    BookrCoreWrapperJNI.BookCtrl_mute_set(swigCPtr, this, value);
  }

  public boolean getMute() {
    return BookrCoreWrapperJNI.BookCtrl_mute_get(swigCPtr, this);
  }

  /**
   * Each argument is turned into its handle with the matching getCPtr. err is passed both as a
   * handle and as the object, and true marks the new controller owned.
   */
  public BookCtrl(int bookId, SWIGTYPE_p_HTTPServer pHTTPServer, SWIGTYPE_p_Network pNet, ErrorMessage err) {
    this(BookrCoreWrapperJNI.new_BookCtrl(bookId, SWIGTYPE_p_HTTPServer.getCPtr(pHTTPServer), SWIGTYPE_p_Network.getCPtr(pNet), ErrorMessage.getCPtr(err), err), true);
  }

  /**
   * Passes err as both handle and object, the same way the constructor does.
   */
  public void openBook(ErrorMessage err) {
    BookrCoreWrapperJNI.BookCtrl_openBook(swigCPtr, this, ErrorMessage.getCPtr(err), err);
  }

  public void close() {
    BookrCoreWrapperJNI.BookCtrl_close(swigCPtr, this);
  }

  public String getPageUrl(int ndx) {
    return BookrCoreWrapperJNI.BookCtrl_getPageUrl(swigCPtr, this, ndx);
  }

  public int getNumPages() {
    return BookrCoreWrapperJNI.BookCtrl_getNumPages(swigCPtr, this);
  }

  public boolean isOpened() {
    return BookrCoreWrapperJNI.BookCtrl_isOpened(swigCPtr, this);
  }

  /**
   * Unlike the vector get methods, the returned audioTiming is marked owned (true), and no zero
   * check is made on the handle.
   */
  public audioTiming timingForPage(int pageNum, double time) {
    return new audioTiming(BookrCoreWrapperJNI.BookCtrl_timingForPage(swigCPtr, this, pageNum, time), true);
  }

}
