/*
 * Extends SmallBook with more book fields, and each getter and setter forwards to
 * BookrCoreWrapperJNI with this object's own handle. It keeps two handles: its own in swigCPtr and
 * an upcast one handed to SmallBook. Calls on SmallBook go through the upcast handle and calls on
 * Book go through the direct one. Vector fields come back as IntVector wrappers built with
 * ownership off. The TAG accessors are static and touch no record.
 */
package hu.telvirio.bookrcore;

public class Book extends SmallBook {
  /**
   * Separate from the handle SmallBook keeps; getCPtr(Book) and every method in this class read
   * this one, not the upcast handle.
   */
  private transient long swigCPtr;

  protected Book(long cPtr, boolean cMemoryOwn) {
    // Book_SWIGUpcast converts the Book handle into the handle SmallBook expects. The ownership
    // flag goes to the base class, which is why delete() works on the inherited swigCMemOwn.
    super(BookrCoreWrapperJNI.Book_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Book obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears the inherited ownership flag before calling delete_Book, then zeroes this handle. It
   * always calls super.delete(), so the base class sees the flag already false once this record
   * has been freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_Book(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Static, so it reads and writes one class-wide TAG value with no instance handle involved.
   */
  public static void setTAG(String value) {
    BookrCoreWrapperJNI.Book_TAG_set(value);
  }

  public static String getTAG() {
    return BookrCoreWrapperJNI.Book_TAG_get();
  }

  /**
   * new_Book supplies the handle and true marks it owned, so delete() or finalization frees it
   * through delete_Book.
   */
  public Book() {
    this(BookrCoreWrapperJNI.new_Book(), true);
  }

  public boolean isDownloaded() {
    return BookrCoreWrapperJNI.Book_isDownloaded(swigCPtr, this);
  }

  public boolean isFavorite() {
    return BookrCoreWrapperJNI.Book_isFavorite(swigCPtr, this);
  }

  public boolean isFree() {
    return BookrCoreWrapperJNI.Book_isFree(swigCPtr, this);
  }

  public void setTitle(String value) {
    BookrCoreWrapperJNI.Book_title_set(swigCPtr, this, value);
  }

  public String getTitle() {
    return BookrCoreWrapperJNI.Book_title_get(swigCPtr, this);
  }

  public void setShortdescription(String value) {
    BookrCoreWrapperJNI.Book_shortdescription_set(swigCPtr, this, value);
  }

  public String getShortdescription() {
    return BookrCoreWrapperJNI.Book_shortdescription_get(swigCPtr, this);
  }

  public void setPublishdate(int value) {
    BookrCoreWrapperJNI.Book_publishdate_set(swigCPtr, this, value);
  }

  public int getPublishdate() {
    return BookrCoreWrapperJNI.Book_publishdate_get(swigCPtr, this);
  }

  /**
   * Sends both the IntVector's handle from IntVector.getCPtr and the object itself.
   */
  public void setCategories(IntVector value) {
    BookrCoreWrapperJNI.Book_categories_set(swigCPtr, this, IntVector.getCPtr(value), value);
  }

  /**
   * Returns null for a zero handle; otherwise the IntVector is built with ownership off, marking
   * it as not owned by the caller.
   */
  public IntVector getCategories() {
    long cPtr = BookrCoreWrapperJNI.Book_categories_get(swigCPtr, this);
    return (cPtr == 0) ? null : new IntVector(cPtr, false);
  }

  public void setBadges(IntVector value) {
    BookrCoreWrapperJNI.Book_badges_set(swigCPtr, this, IntVector.getCPtr(value), value);
  }

  /**
   * Follows the same rule as getCategories: null for a zero handle, otherwise a wrapper with
   * ownership off.
   */
  public IntVector getBadges() {
    long cPtr = BookrCoreWrapperJNI.Book_badges_get(swigCPtr, this);
    return (cPtr == 0) ? null : new IntVector(cPtr, false);
  }

  public void setWriter(String value) {
    BookrCoreWrapperJNI.Book_writer_set(swigCPtr, this, value);
  }

  public String getWriter() {
    return BookrCoreWrapperJNI.Book_writer_get(swigCPtr, this);
  }

  /**
   * Unlock type and unlock key have getters only; this class exposes no setters for them.
   */
  public String getUnlockType() {
    return BookrCoreWrapperJNI.Book_unlocktype_get(swigCPtr, this);
  }

  public String getUnlockKey() {
    return BookrCoreWrapperJNI.Book_unlockkey_get(swigCPtr, this);
  }

  public void setIllustrator(String value) {
    BookrCoreWrapperJNI.Book_illustrator_set(swigCPtr, this, value);
  }

  public String getIllustrator() {
    return BookrCoreWrapperJNI.Book_illustrator_get(swigCPtr, this);
  }

  public void setNarrator(String value) {
    BookrCoreWrapperJNI.Book_narrator_set(swigCPtr, this, value);
  }

  public String getNarrator() {
    return BookrCoreWrapperJNI.Book_narrator_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    BookrCoreWrapperJNI.Book_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return BookrCoreWrapperJNI.Book_description_get(swigCPtr, this);
  }

  public void setPagecount(int value) {
    BookrCoreWrapperJNI.Book_pagecount_set(swigCPtr, this, value);
  }

  public int getPagecount() {
    return BookrCoreWrapperJNI.Book_pagecount_get(swigCPtr, this);
  }

  public void setDifficulty(int value) {
    BookrCoreWrapperJNI.Book_difficulty_set(swigCPtr, this, value);
  }

  public int getDifficulty() {
    return BookrCoreWrapperJNI.Book_difficulty_get(swigCPtr, this);
  }

  public void setDownloadurl(String value) {
    BookrCoreWrapperJNI.Book_downloadurl_set(swigCPtr, this, value);
  }

  public String getDownloadurl() {
    return BookrCoreWrapperJNI.Book_downloadurl_get(swigCPtr, this);
  }

  /**
   * The size, mtime, modify-date and uncompressed-size fields below are all plain Java ints on
   * this side.
   */
  public void setEpubfilesize(int value) {
    BookrCoreWrapperJNI.Book_epubfilesize_set(swigCPtr, this, value);
  }

  public int getEpubfilesize() {
    return BookrCoreWrapperJNI.Book_epubfilesize_get(swigCPtr, this);
  }

  public void setEpubfilemtime(int value) {
    BookrCoreWrapperJNI.Book_epubfilemtime_set(swigCPtr, this, value);
  }

  public int getEpubfilemtime() {
    return BookrCoreWrapperJNI.Book_epubfilemtime_get(swigCPtr, this);
  }

  public void setLast_modify_date(int value) {
    BookrCoreWrapperJNI.Book_last_modify_date_set(swigCPtr, this, value);
  }

  public int getLast_modify_date() {
    return BookrCoreWrapperJNI.Book_last_modify_date_get(swigCPtr, this);
  }

  public void setUncompressed_size(int value) {
    BookrCoreWrapperJNI.Book_uncompressed_size_set(swigCPtr, this, value);
  }

  public int getUncompressed_size() {
    return BookrCoreWrapperJNI.Book_uncompressed_size_get(swigCPtr, this);
  }

}
