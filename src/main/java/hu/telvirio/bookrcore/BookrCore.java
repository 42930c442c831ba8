/*
 * Gives Java access to a native book-library core. Each public method passes its arguments, plus
 * the native object address held in swigCPtr, to a static method of BookrCoreWrapperJNI, then
 * wraps any native address that comes back. List and map results return as wrappers that own their
 * native memory and free it themselves. Single Book, Badge, BookCtrl and Category lookups return
 * non-owning wrappers, or null for a zero address. The public constructor creates the native core,
 * and delete or finalize releases it; after that every call sends address zero.
 */
package hu.telvirio.bookrcore;

public class BookrCore {
  /**
   * Native address of the core object, read by every forwarding method; it is zero after delete,
   * or if the wrapper was built from a zero address.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object; delete clears it before freeing, so a
   * second delete cannot run the native destructor again.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native address without copying it; cMemoryOwn decides whether delete will
   * free it, and the public constructor passes true.
   */
  protected BookrCore(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Turns a wrapper argument into a raw address for a native call; a null wrapper becomes zero,
   * which is what the native side receives when a caller passes null.
   */
  protected static long getCPtr(BookrCore obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector release the native object if delete was never called; finalize is
   * deprecated, so its warning is suppressed here.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable: the first call frees the native object only if owned, then zeroes
   * the address, and later calls see zero and return. Example: an owning wrapper frees once, while
   * a non-owning one just forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_BookrCore(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LanguageVector getTranslationLanguages() {
    // The returned LanguageVector owns the native result and releases it through its own delete or
    // finalize, independent of this core.
    return new LanguageVector(BookrCoreWrapperJNI.BookrCore_getTranslationLanguages(swigCPtr, this), true);
  }

  /**
   * Allocates a native core that this wrapper owns, so delete or finalize on it also frees the
   * native core.
   */
  public BookrCore() {
    this(BookrCoreWrapperJNI.new_BookrCore(), true);
  }

  public void setup(String datapath, String cachepath, String extpath, String appversion, String category, String deviceid, String olddeviceid, String os, String os_version, boolean isSamsung, boolean isDeveloper, String serial, String appId, String releaseAPIURL) {
	// All configuration values go to the native setup in declared order; many are Strings, so two
	// swapped arguments still compile but deliver wrong values.
	BookrCoreWrapperJNI.BookrCore_setup__SWIG_0(swigCPtr, this, datapath, cachepath, extpath, appversion, category, deviceid, olddeviceid, os, os_version, isSamsung, isDeveloper, serial, appId, releaseAPIURL);
  }

  public BookVector getBooks(int cat_id, boolean onlyFromUserAgeCategory, String categoryLanguage) {
    // Like the other list queries, this returns an owning BookVector that frees its native storage
    // on its own delete, whatever happens to this core afterwards.
    return new BookVector(BookrCoreWrapperJNI.BookrCore_getBooks(swigCPtr, this, cat_id, onlyFromUserAgeCategory, categoryLanguage), true);
  }

  public IntVector getBookIds(int cat_id) {
    return new IntVector(BookrCoreWrapperJNI.BookrCore_getBookIds(swigCPtr, this, cat_id), true);
  }

  public BookVector getBooksByTag(IntVector cat_ids) {
    // cat_ids is sent both as a raw address and as the wrapper itself; the wrapper reference keeps
    // it reachable, and so unfinalized, for the length of the call.
    return new BookVector(BookrCoreWrapperJNI.BookrCore_getBooksByTag(swigCPtr, this, IntVector.getCPtr(cat_ids), cat_ids), true);
  }

  public BookVector getBooksForAgeRangeID(int categoryId) {
    return new BookVector(BookrCoreWrapperJNI.BookrCore_getBooksForAgeRangeID(swigCPtr, this, categoryId), true);
  }

  public BookVector getBooksForVirtualShelf(int numberOfBooksOnShelf, int categoryId) {
    return new BookVector(BookrCoreWrapperJNI.BookrCore_getBooksForVirtualShelf(swigCPtr, this, numberOfBooksOnShelf, categoryId), true);
  }

  public Book getBook(int bookid) {
    // A zero address from the native side yields null. Otherwise the Book wrapper is created with
    // ownership false, so deleting it clears only the Java side and leaves the native book alone.
    long cPtr = BookrCoreWrapperJNI.BookrCore_getBook(swigCPtr, this, bookid);
    return (cPtr == 0) ? null : new Book(cPtr, false);
  }

  public Badge getBadge(int badgeid) {
    // Same lookup rule as getBook: null for a zero address, otherwise a Badge that never frees its
    // native object.
    long cPtr = BookrCoreWrapperJNI.BookrCore_getBadge(swigCPtr, this, badgeid);
    return (cPtr == 0) ? null : new Badge(cPtr, false);
  }

  public void setReady(boolean value) {
    // Writes the native ready field directly, and getReady reads the same field back.
    BookrCoreWrapperJNI.BookrCore_ready_set(swigCPtr, this, value);
  }

  public void deleteAllBooksFromStorage() {
    BookrCoreWrapperJNI.BookrCore_deleteAllBooksFromStorage(swigCPtr, this);
  }

  public boolean getReady() {
    return BookrCoreWrapperJNI.BookrCore_ready_get(swigCPtr, this);
  }

  public int booksToSyncSum() {
    return BookrCoreWrapperJNI.BookrCore_booksToSyncSum(swigCPtr, this);
  }

  public void startBookSync(ErrorMessage err) {
    // err is passed through getCPtr, so a null ErrorMessage reaches the native side as address
    // zero.
    BookrCoreWrapperJNI.BookrCore_startBookSync(swigCPtr, this, ErrorMessage.getCPtr(err), err);
  }

  public boolean hasBadge(int badgeId) {
    return BookrCoreWrapperJNI.BookrCore_hasBadge(swigCPtr, this, badgeId);
  }

  public void downloadBook(int bookid, ErrorMessage err) {
    BookrCoreWrapperJNI.BookrCore_downloadBook(swigCPtr, this, bookid, ErrorMessage.getCPtr(err), err);
  }

  public void checkStalledDownload(int bookid) {
    BookrCoreWrapperJNI.BookrCore_checkStalledDownload(swigCPtr, this, bookid);
  }

  public void favoriteBook(int bookid, boolean on) {
    BookrCoreWrapperJNI.BookrCore_favoriteBook(swigCPtr, this, bookid, on);
  }

  /**
   * Each login overload calls its own native entry point, and the shorter forms send no err, token
   * or serviceType at all rather than placeholder values.
   */
  public boolean login(String email, String password, ErrorMessage err, String token, int serviceType) {
    return BookrCoreWrapperJNI.BookrCore_login__SWIG_0(swigCPtr, this, email, password, ErrorMessage.getCPtr(err), err, token, serviceType);
  }

  public boolean login(String email, String password, ErrorMessage err, String token) {
    return BookrCoreWrapperJNI.BookrCore_login__SWIG_1(swigCPtr, this, email, password, ErrorMessage.getCPtr(err), err, token);
  }

  public boolean login(String email, String password, ErrorMessage err) {
    return BookrCoreWrapperJNI.BookrCore_login__SWIG_2(swigCPtr, this, email, password, ErrorMessage.getCPtr(err), err);
  }

  public boolean login(String email, String password) {
    return BookrCoreWrapperJNI.BookrCore_login__SWIG_3(swigCPtr, this, email, password);
  }

  public boolean activateRegistration(String activateCode, String id, ErrorMessage err) {
    return BookrCoreWrapperJNI.BookrCore_activateRegistration(swigCPtr, this, activateCode, id, ErrorMessage.getCPtr(err), err);
  }

  public boolean forgotpass(String email, ErrorMessage err) {
    return BookrCoreWrapperJNI.BookrCore_forgotpass__SWIG_0(swigCPtr, this, email, ErrorMessage.getCPtr(err), err);
  }

  public boolean forgotpass(String email) {
    return BookrCoreWrapperJNI.BookrCore_forgotpass__SWIG_1(swigCPtr, this, email);
  }

  public boolean logout() {
    return BookrCoreWrapperJNI.BookrCore_logout(swigCPtr, this);
  }

  public boolean isDownloadedBookForActiveUser(int book_id) {
    return BookrCoreWrapperJNI.BookrCore_isDownloadedBookForActiveUser(swigCPtr, this, book_id);
  }

  public void enableDownloadedBookForActiveUser(int book_id) {
    BookrCoreWrapperJNI.BookrCore_enableDownloadedBookForActiveUser(swigCPtr, this, book_id);
  }

  public int signup(StringMap params, boolean news, ErrorMessage err) {
    // The native int result is returned unchanged. params goes by address, so the StringMap must
    // not be deleted before the call returns.
    return BookrCoreWrapperJNI.BookrCore_signup__SWIG_0(swigCPtr, this, StringMap.getCPtr(params), params, news, ErrorMessage.getCPtr(err), err);
  }

  public int signup(StringMap params, boolean news) {
    return BookrCoreWrapperJNI.BookrCore_signup__SWIG_1(swigCPtr, this, StringMap.getCPtr(params), params, news);
  }

  public BookCtrl openBook(int bookid, ErrorMessage err) {
    // Null when the native side returns zero; otherwise the BookCtrl is non-owning, so its delete
    // leaves the native controller alone.
    long cPtr = BookrCoreWrapperJNI.BookrCore_openBook(swigCPtr, this, bookid, ErrorMessage.getCPtr(err), err);
    return (cPtr == 0) ? null : new BookCtrl(cPtr, false);
  }

  public Categories getHighlightedCategories() {
    return new Categories(BookrCoreWrapperJNI.BookrCore_getHighlightedCategories(swigCPtr, this), true);
  }

  public Categories getVirtualHighlightedCategories(int numberOfBooksOnShelf, IntVector staticShelfIds) {
    // staticShelfIds is only read through its address; its ownership stays with the caller, and
    // the Categories returned is a new owning wrapper.
    return new Categories(BookrCoreWrapperJNI.BookrCore_getVirtualHighlightedCategories(swigCPtr, this, numberOfBooksOnShelf, IntVector.getCPtr(staticShelfIds), staticShelfIds), true);
  }

  public Categories getSearchCategories() {
    return new Categories(BookrCoreWrapperJNI.BookrCore_getSearchCategories(swigCPtr, this), true);
  }

  public Categories getCategoriesById(IntVector cat_ids) {
    return new Categories(BookrCoreWrapperJNI.BookrCore_getCategoriesById(swigCPtr, this, IntVector.getCPtr(cat_ids), cat_ids), true);
  }

  public Category getCategory(int cat_ids) {
    long cPtr = BookrCoreWrapperJNI.BookrCore_getCategory(swigCPtr, this, cat_ids);
    // Non-owning Category, or null for a zero address, as in getBook.
    return (cPtr == 0) ? null : new Category(cPtr, false);
  }

  public BadgeVector getBadgesForUser() {
    return new BadgeVector(BookrCoreWrapperJNI.BookrCore_getBadgesForUser(swigCPtr, this), true);
  }

  public BadgeVector getBadgesById(IntVector badge_ids) {
    return new BadgeVector(BookrCoreWrapperJNI.BookrCore_getBadgesById(swigCPtr, this, IntVector.getCPtr(badge_ids), badge_ids), true);
  }

  public BigBookVector getUsedSpace() {
    return new BigBookVector(BookrCoreWrapperJNI.BookrCore_getUsedSpace(swigCPtr, this), true);
  }

  public FAQItemVector getFAQ() {
    return new FAQItemVector(BookrCoreWrapperJNI.BookrCore_getFAQ(swigCPtr, this), true);
  }

  public void deleteBookFromStorage(int bookid) {
    BookrCoreWrapperJNI.BookrCore_deleteBookFromStorage(swigCPtr, this, bookid);
  }

  public boolean isLoggedin() {
    return BookrCoreWrapperJNI.BookrCore_isLoggedin(swigCPtr, this);
  }

  public User getUserData() {
    // Unlike the single-object lookups, the User wrapper is created with ownership true, so its
    // delete or finalize frees the native User.
    return new User(BookrCoreWrapperJNI.BookrCore_getUserData(swigCPtr, this), true);
  }

  public boolean updateUserData(User user) {
    // user goes by address, and a null user reaches the native side as address zero.
    return BookrCoreWrapperJNI.BookrCore_updateUserData(swigCPtr, this, User.getCPtr(user), user);
  }

  public double getFreeSpace() {
    return BookrCoreWrapperJNI.BookrCore_getFreeSpace(swigCPtr, this);
  }

  public double getSyncPercentageNormal() {
    return BookrCoreWrapperJNI.BookrCore_getSyncPercentageNormal(swigCPtr, this);
  }

  public void trackEvent(String title, String value) {
    BookrCoreWrapperJNI.BookrCore_trackEvent__SWIG_0(swigCPtr, this, title, value);
  }

  public void trackEvent(String title, int value) {
    // Integer-valued events are not forwarded to the native core.
  }

  public String getTranslation(String id) {
    return BookrCoreWrapperJNI.BookrCore_getTranslation(swigCPtr, this, id);
  }

  public String getForcedTranslation(String id, String forceLang) {
    return BookrCoreWrapperJNI.BookrCore_getForcedTranslation(swigCPtr, this, id, forceLang);
  }

  public int checkForNewBadge(int id_book) {
    return BookrCoreWrapperJNI.BookrCore_checkForNewBadge(swigCPtr, this, id_book);
  }

  public void savePageReadTime(int id_book, int pageIndex, int secondsRead, long currentTime) {
    // secondsRead is an int here but a long in sendBookReadTime; currentTime goes through as a
    // Java long without conversion.
    BookrCoreWrapperJNI.BookrCore_savePageReadTime(swigCPtr, this, id_book, pageIndex, secondsRead, currentTime);
  }

  public void sendBookReadTime(int id_book, long secondsRead) {
    BookrCoreWrapperJNI.BookrCore_sendBookReadTime(swigCPtr, this, id_book, secondsRead);
  }

  public boolean setLanguage(String newLangCode, boolean permanent) {
    return BookrCoreWrapperJNI.BookrCore_setLanguage(swigCPtr, this, newLangCode, permanent);
  }

  public boolean hasSubscription() {
    return BookrCoreWrapperJNI.BookrCore_hasSubscription(swigCPtr, this);
  }

  public void setUserAgeCategory(int cat_id) {
    BookrCoreWrapperJNI.BookrCore_setUserAgeCategory(swigCPtr, this, cat_id);
  }

  public int getUserAgeCategory() {
    return BookrCoreWrapperJNI.BookrCore_getUserAgeCategory(swigCPtr, this);
  }

  public boolean getMute() {
    return BookrCoreWrapperJNI.BookrCore_getMute(swigCPtr, this);
  }

  public void setMute(boolean mute) {
    BookrCoreWrapperJNI.BookrCore_setMute(swigCPtr, this, mute);
  }

  public int getBadgeCount() {
    return BookrCoreWrapperJNI.BookrCore_getBadgeCount(swigCPtr, this);
  }

  public int getBadgeCountMax() {
    return BookrCoreWrapperJNI.BookrCore_getBadgeCountMax(swigCPtr, this);
  }

  public boolean subscribe(int vendor, String param1, String param2, String userid, boolean sandbox) {
    // The overload without sandbox calls a separate native entry point instead of passing false.
    return BookrCoreWrapperJNI.BookrCore_subscribe__SWIG_0(swigCPtr, this, vendor, param1, param2, userid, sandbox);
  }

  public boolean subscribe(int vendor, String param1, String param2, String userid) {
    return BookrCoreWrapperJNI.BookrCore_subscribe__SWIG_1(swigCPtr, this, vendor, param1, param2, userid);
  }

  public boolean getUISounds() {
    return BookrCoreWrapperJNI.BookrCore_getUISounds(swigCPtr, this);
  }

  public void setUISounds(boolean mute) {
    BookrCoreWrapperJNI.BookrCore_setUISounds(swigCPtr, this, mute);
  }

  public boolean getWifiOnly() {
    return BookrCoreWrapperJNI.BookrCore_getWifiOnly(swigCPtr, this);
  }

  public void setWifiOnly(boolean wifi) {
    BookrCoreWrapperJNI.BookrCore_setWifiOnly(swigCPtr, this, wifi);
  }

  public boolean getContinueBook() {
    return BookrCoreWrapperJNI.BookrCore_getContinueBook(swigCPtr, this);
  }

  public void setContinueBook(boolean cont) {
    BookrCoreWrapperJNI.BookrCore_setContinueBook(swigCPtr, this, cont);
  }

  public void startRemoteSync(ErrorMessage err) {
    BookrCoreWrapperJNI.BookrCore_startRemoteSync(swigCPtr, this, ErrorMessage.getCPtr(err), err);
  }

  public void stopRemoteSyncBlock() {
    BookrCoreWrapperJNI.BookrCore_stopRemoteSyncBlock(swigCPtr, this);
  }

  public void stopBookSyncBlock() {
    BookrCoreWrapperJNI.BookrCore_stopBookSyncBlock(swigCPtr, this);
  }

  public String getBookThumbnail(int bookid, boolean checkSize) {
    // Each thumbnail overload has its own native entry point, and the one-argument form sends no
    // checkSize flag.
    return BookrCoreWrapperJNI.BookrCore_getBookThumbnail__SWIG_0(swigCPtr, this, bookid, checkSize);
  }

  public String getLanguage() {
    return BookrCoreWrapperJNI.BookrCore_getLanguage(swigCPtr, this);
  }

  public String getSetLanguage() {
    return BookrCoreWrapperJNI.BookrCore_getSetLanguage(swigCPtr, this);
  }

  public String getBookThumbnail(int bookid) {
    return BookrCoreWrapperJNI.BookrCore_getBookThumbnail__SWIG_1(swigCPtr, this, bookid);
  }

  public void migrateDataIOS(int userid, String token) {
    BookrCoreWrapperJNI.BookrCore_migrateDataIOS(swigCPtr, this, userid, token);
  }

  public boolean sendReport(String message) {
    return BookrCoreWrapperJNI.BookrCore_sendReport(swigCPtr, this, message);
  }

  public String getSerialActivationStatus() {
    return BookrCoreWrapperJNI.BookrCore_getSerialActivationStatus(swigCPtr, this);
  }
  
  public boolean isDevelopment() {
	return BookrCoreWrapperJNI.BookrCore_isDevelopment(swigCPtr, this);
  }

  public boolean setDevelopment(boolean devMode) {
	return BookrCoreWrapperJNI.BookrCore_setDevelopment(swigCPtr, this, devMode);
  }

  public Category getAgeRange(int cat_id) {
    long cPtr = BookrCoreWrapperJNI.BookrCore_getAgeRange(swigCPtr, this, cat_id);
    // Non-owning Category, or null for a zero address, the same rule as getCategory.
    return (cPtr == 0) ? null : new Category(cPtr, false);
  }

  public Categories getAgeRanges() {
    return new Categories(BookrCoreWrapperJNI.BookrCore_getAgeRanges(swigCPtr, this), true);
  }

  public boolean hasRenewableSubscription() {
    return BookrCoreWrapperJNI.BookrCore_hasRenewableSubscription(swigCPtr, this);
  }

  public boolean hasActiveSubscription() {
    return BookrCoreWrapperJNI.BookrCore_hasActiveSubscription(swigCPtr, this);
  }

  public boolean hasSubscriptionWithOffset(int offset) {
    return BookrCoreWrapperJNI.BookrCore_hasSubscriptionWithOffset(swigCPtr, this, offset);
  }

  public int subscriptionExpirationToDays(int offset) {
    return BookrCoreWrapperJNI.BookrCore_subscriptionExpirationToDays(swigCPtr, this, offset);
  }

  public int getIdForLocalCategory(String category) {
    // Calls a native entry point spelled get_id_for_local_category rather than the Java method
    // name, which matters when searching the JNI class.
    return BookrCoreWrapperJNI.BookrCore_get_id_for_local_category(swigCPtr, this, category);
  }

  public LanguageVector getLanguageCategoriesAsLanguages() {
    return new LanguageVector(BookrCoreWrapperJNI.BookrCore_getLanguageCategoriesAsLanguages(swigCPtr, this), true);
  }

  public Categories getCategoriesForSearchCombinedWithLanguage(Categories selectedCategories) {
    // selectedCategories is only passed by address, so its ownership stays unchanged, and the
    // result is a new owning Categories.
    return new Categories(BookrCoreWrapperJNI.BookrCore_getCategoriesForSearchCombinedWithLanguage(swigCPtr, this, Categories.getCPtr(selectedCategories), selectedCategories), true);
  }

  public Categories getAllCategoriesForSearchCombinedWithLanguage() {
    return new Categories(BookrCoreWrapperJNI.BookrCore_getAllCategoriesForSearchCombinedWithLanguage(swigCPtr, this), true);
  }

  public BookVector getBooksForSearchCombinedWithLanguage(Categories selectedCategories) {
    return new BookVector(BookrCoreWrapperJNI.BookrCore_getBooksForSearchCombinedWithLanguage(swigCPtr, this, Categories.getCPtr(selectedCategories), selectedCategories), true);
  }

}
