/*
 * Declares the Java side of a native bridge: every method is a static native entry point whose
 * body lives in a linked native library, so calling any of them before that library is loaded
 * throws UnsatisfiedLinkError. Native objects cross the boundary as long addresses: constructors
 * named new_ return one, delete_ methods take one back, and calls on an existing object take its
 * address followed by the matching Java proxy. Container types come in two shapes: vectors of ints
 * or Strings pass values directly, while vectors of objects pass element addresses. Overloads of
 * one native routine are told apart by __SWIG_0, __SWIG_1 suffixes, each one dropping trailing
 * parameters.
 */
package hu.telvirio.bookrcore;

/**
 * Holds no state and is never instantiated by its own code; the proxy classes named in the
 * signatures call these statics with the address they hold, so this class alone decides the
 * argument order each native routine expects.
 */
public class BookrCoreWrapperJNI {
  /**
   * Pairs with delete_StringVector: an address returned here is released only by passing it back
   * there, and passing the same address to delete twice frees one native object twice, which C++
   * leaves undefined.
   */
  public final static native long new_StringVector__SWIG_0();
  /**
   * The long argument carries no proxy, unlike the StringMap copy constructor below, so nothing in
   * this signature marks it as the address of another vector.
   */
  public final static native long new_StringVector__SWIG_1(long jarg1);
  /**
   * Size and capacity come back as Java long, while get and set take an int index, so a caller
   * turning a size into an index narrows it, for example (int) 3L gives index bound 3 for slots 0,
   * 1 and 2.
   */
  public final static native long StringVector_size(long jarg1, StringVector jarg1_);
  public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);
  /**
   * The requested capacity is a long like the value capacity returns, so a number read from
   * capacity can be passed back without narrowing.
   */
  public final static native void StringVector_reserve(long jarg1, StringVector jarg1_, long jarg2);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
  /**
   * Strings are passed by value through JNI, so the element is built from the Java string's
   * characters rather than holding the Java object itself.
   */
  public final static native void StringVector_add(long jarg1, StringVector jarg1_, String jarg2);
  /**
   * Returns a new Java String built from the native element; the int index is the same position
   * later passed to StringVector_set.
   */
  public final static native String StringVector_get(long jarg1, StringVector jarg1_, int jarg2);
  public final static native void StringVector_set(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  public final static native void delete_StringVector(long jarg1);
  /**
   * IntIntPair and IntIntPairVector expose only constructors and destructors here, so Java code
   * can create and release them but reads nothing from them through this class.
   */
  public final static native long new_IntIntPair__SWIG_0();
  /**
   * Takes the two ints by value; the zero-argument overload above exists alongside it,
   * distinguished only by the suffix.
   */
  public final static native long new_IntIntPair__SWIG_1(int jarg1, int jarg2);
  public final static native void delete_IntIntPair(long jarg1);
  public final static native long new_IntIntPairVector__SWIG_0();
  public final static native long new_IntIntPairVector__SWIG_1(long jarg1);
  public final static native void delete_IntIntPairVector(long jarg1);
  /**
   * Object-element vectors differ from StringVector and IntVector: elements travel as native
   * addresses paired with their Java proxy rather than as Java values.
   */
  public final static native long new_BadgeVector__SWIG_0();
  public final static native long new_BadgeVector__SWIG_1(long jarg1);
  public final static native long BadgeVector_size(long jarg1, BadgeVector jarg1_);
  public final static native long BadgeVector_capacity(long jarg1, BadgeVector jarg1_);
  public final static native void BadgeVector_reserve(long jarg1, BadgeVector jarg1_, long jarg2);
  public final static native boolean BadgeVector_isEmpty(long jarg1, BadgeVector jarg1_);
  public final static native void BadgeVector_clear(long jarg1, BadgeVector jarg1_);
  /**
   * The Badge is passed as its address plus its proxy; the proxy argument keeps the Java wrapper
   * reachable, so its address stays valid while the native add runs.
   */
  public final static native void BadgeVector_add(long jarg1, BadgeVector jarg1_, long jarg2, Badge jarg2_);
  /**
   * Returns the element's native address as a long, not a Badge proxy, so the caller must wrap it;
   * the index is an int as in the other vectors.
   */
  public final static native long BadgeVector_get(long jarg1, BadgeVector jarg1_, int jarg2);
  /**
   * Argument order is vector address, vector proxy, int index, then element address and element
   * proxy; swapping the two longs still compiles because both are plain long values.
   */
  public final static native void BadgeVector_set(long jarg1, BadgeVector jarg1_, int jarg2, long jarg3, Badge jarg3_);
  public final static native void delete_BadgeVector(long jarg1);
  /**
   * By its signatures this vector holds SmallBook elements, while BigBookVector further down holds
   * Book elements; the names alone do not say which element type each carries.
   */
  public final static native long new_BookVector__SWIG_0();
  public final static native long new_BookVector__SWIG_1(long jarg1);
  public final static native long BookVector_size(long jarg1, BookVector jarg1_);
  public final static native long BookVector_capacity(long jarg1, BookVector jarg1_);
  public final static native void BookVector_reserve(long jarg1, BookVector jarg1_, long jarg2);
  public final static native boolean BookVector_isEmpty(long jarg1, BookVector jarg1_);
  public final static native void BookVector_clear(long jarg1, BookVector jarg1_);
  public final static native void BookVector_add(long jarg1, BookVector jarg1_, long jarg2, SmallBook jarg2_);
  public final static native long BookVector_get(long jarg1, BookVector jarg1_, int jarg2);
  public final static native void BookVector_set(long jarg1, BookVector jarg1_, int jarg2, long jarg3, SmallBook jarg3_);
  public final static native void delete_BookVector(long jarg1);
  /**
   * Categories is a vector whose elements are Category objects, passed and returned as addresses
   * like the other object vectors.
   */
  public final static native long new_Categories__SWIG_0();
  public final static native long new_Categories__SWIG_1(long jarg1);
  public final static native long Categories_size(long jarg1, Categories jarg1_);
  public final static native long Categories_capacity(long jarg1, Categories jarg1_);
  public final static native void Categories_reserve(long jarg1, Categories jarg1_, long jarg2);
  public final static native boolean Categories_isEmpty(long jarg1, Categories jarg1_);
  public final static native void Categories_clear(long jarg1, Categories jarg1_);
  public final static native void Categories_add(long jarg1, Categories jarg1_, long jarg2, Category jarg2_);
  public final static native long Categories_get(long jarg1, Categories jarg1_, int jarg2);
  public final static native void Categories_set(long jarg1, Categories jarg1_, int jarg2, long jarg3, Category jarg3_);
  public final static native void delete_Categories(long jarg1);
  /**
   * GroupedCategories nests one level deeper: each element is a whole Categories vector, so
   * reading one category takes two get calls, first GroupedCategories_get then Categories_get on
   * the returned address.
   */
  public final static native long new_GroupedCategories__SWIG_0();
  public final static native long new_GroupedCategories__SWIG_1(long jarg1);
  public final static native long GroupedCategories_size(long jarg1, GroupedCategories jarg1_);
  public final static native long GroupedCategories_capacity(long jarg1, GroupedCategories jarg1_);
  public final static native void GroupedCategories_reserve(long jarg1, GroupedCategories jarg1_, long jarg2);
  public final static native boolean GroupedCategories_isEmpty(long jarg1, GroupedCategories jarg1_);
  public final static native void GroupedCategories_clear(long jarg1, GroupedCategories jarg1_);
  /**
   * The element added is a Categories vector, given as its address and proxy, not a single
   * Category.
   */
  public final static native void GroupedCategories_add(long jarg1, GroupedCategories jarg1_, long jarg2, Categories jarg2_);
  public final static native long GroupedCategories_get(long jarg1, GroupedCategories jarg1_, int jarg2);
  public final static native void GroupedCategories_set(long jarg1, GroupedCategories jarg1_, int jarg2, long jarg3, Categories jarg3_);
  public final static native void delete_GroupedCategories(long jarg1);
  public final static native long new_BigBookVector__SWIG_0();
  public final static native long new_BigBookVector__SWIG_1(long jarg1);
  public final static native long BigBookVector_size(long jarg1, BigBookVector jarg1_);
  public final static native long BigBookVector_capacity(long jarg1, BigBookVector jarg1_);
  public final static native void BigBookVector_reserve(long jarg1, BigBookVector jarg1_, long jarg2);
  public final static native boolean BigBookVector_isEmpty(long jarg1, BigBookVector jarg1_);
  public final static native void BigBookVector_clear(long jarg1, BigBookVector jarg1_);
  /**
   * Elements here are Book proxies, matching Book_SWIGUpcast and the Book accessors rather than
   * the SmallBook ones.
   */
  public final static native void BigBookVector_add(long jarg1, BigBookVector jarg1_, long jarg2, Book jarg2_);
  public final static native long BigBookVector_get(long jarg1, BigBookVector jarg1_, int jarg2);
  public final static native void BigBookVector_set(long jarg1, BigBookVector jarg1_, int jarg2, long jarg3, Book jarg3_);
  public final static native void delete_BigBookVector(long jarg1);
  /**
   * IntVector holds plain ints, so add, get and set pass values directly with no element address;
   * Book_categories and Book_badges return vectors of this type.
   */
  public final static native long new_IntVector__SWIG_0();
  public final static native long new_IntVector__SWIG_1(long jarg1);
  public final static native long IntVector_size(long jarg1, IntVector jarg1_);
  public final static native long IntVector_capacity(long jarg1, IntVector jarg1_);
  public final static native void IntVector_reserve(long jarg1, IntVector jarg1_, long jarg2);
  public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);
  public final static native void IntVector_clear(long jarg1, IntVector jarg1_);
  /**
   * The value is a Java int copied across the boundary; later changes to the Java variable do not
   * reach the vector.
   */
  public final static native void IntVector_add(long jarg1, IntVector jarg1_, int jarg2);
  public final static native int IntVector_get(long jarg1, IntVector jarg1_, int jarg2);
  public final static native void IntVector_set(long jarg1, IntVector jarg1_, int jarg2, int jarg3);
  public final static native void delete_IntVector(long jarg1);
  /**
   * LanguageVector elements are Language objects; BookrCore_getLanguageCategoriesAsLanguages and
   * getTranslationLanguages return long addresses that callers wrap.
   */
  public final static native long new_LanguageVector__SWIG_0();
  public final static native long new_LanguageVector__SWIG_1(long jarg1);
  public final static native long LanguageVector_size(long jarg1, LanguageVector jarg1_);
  public final static native long LanguageVector_capacity(long jarg1, LanguageVector jarg1_);
  public final static native void LanguageVector_reserve(long jarg1, LanguageVector jarg1_, long jarg2);
  public final static native boolean LanguageVector_isEmpty(long jarg1, LanguageVector jarg1_);
  public final static native void LanguageVector_clear(long jarg1, LanguageVector jarg1_);
  public final static native void LanguageVector_add(long jarg1, LanguageVector jarg1_, long jarg2, Language jarg2_);
  public final static native long LanguageVector_get(long jarg1, LanguageVector jarg1_, int jarg2);
  public final static native void LanguageVector_set(long jarg1, LanguageVector jarg1_, int jarg2, long jarg3, Language jarg3_);
  public final static native void delete_LanguageVector(long jarg1);
  /**
   * FAQItemVector holds FAQItem objects, whose title and content are readable only through the
   * FAQItem getters further down.
   */
  public final static native long new_FAQItemVector__SWIG_0();
  public final static native long new_FAQItemVector__SWIG_1(long jarg1);
  public final static native long FAQItemVector_size(long jarg1, FAQItemVector jarg1_);
  public final static native long FAQItemVector_capacity(long jarg1, FAQItemVector jarg1_);
  public final static native void FAQItemVector_reserve(long jarg1, FAQItemVector jarg1_, long jarg2);
  public final static native boolean FAQItemVector_isEmpty(long jarg1, FAQItemVector jarg1_);
  public final static native void FAQItemVector_clear(long jarg1, FAQItemVector jarg1_);
  public final static native void FAQItemVector_add(long jarg1, FAQItemVector jarg1_, long jarg2, FAQItem jarg2_);
  public final static native long FAQItemVector_get(long jarg1, FAQItemVector jarg1_, int jarg2);
  public final static native void FAQItemVector_set(long jarg1, FAQItemVector jarg1_, int jarg2, long jarg3, FAQItem jarg3_);
  public final static native void delete_FAQItemVector(long jarg1);
  /**
   * StringMap maps String keys to String values and, unlike the vectors, uses empty, del and
   * has_key rather than isEmpty and index access.
   */
  public final static native long new_StringMap__SWIG_0();
  /**
   * Unlike the vector overloads, this constructor takes an address paired with a StringMap proxy,
   * so its argument is the address of another map.
   */
  public final static native long new_StringMap__SWIG_1(long jarg1, StringMap jarg1_);
  public final static native long StringMap_size(long jarg1, StringMap jarg1_);
  public final static native boolean StringMap_empty(long jarg1, StringMap jarg1_);
  public final static native void StringMap_clear(long jarg1, StringMap jarg1_);
  /**
   * Looks up by String key; has_key answers presence separately, so a caller can check it before
   * get instead of relying on what get does for a missing key.
   */
  public final static native String StringMap_get(long jarg1, StringMap jarg1_, String jarg2);
  public final static native void StringMap_set(long jarg1, StringMap jarg1_, String jarg2, String jarg3);
  /**
   * Removes by key; the map's size afterwards can be read back through StringMap_size as a long.
   */
  public final static native void StringMap_del(long jarg1, StringMap jarg1_, String jarg2);
  public final static native boolean StringMap_has_key(long jarg1, StringMap jarg1_, String jarg2);
  public final static native void delete_StringMap(long jarg1);
  /**
   * A global int read with no object address, so it can be called before any BookrCore exists.
   */
  public final static native int kTagAgeRange_get();
  /**
   * ErrorMessage has a single String field; many BookrCore and BookCtrl calls take its address and
   * proxy, and its text is read back through ErrorMessage_message_get.
   */
  public final static native long new_ErrorMessage();
  public final static native void delete_ErrorMessage(long jarg1);
  public final static native void ErrorMessage_message_set(long jarg1, ErrorMessage jarg1_, String jarg2);
  public final static native String ErrorMessage_message_get(long jarg1, ErrorMessage jarg1_);
  /**
   * SpaceUser carries an int bookid, an int size and two Strings, each reached by a paired set and
   * get call on the object's address.
   */
  public final static native long new_SpaceUser();
  public final static native void delete_SpaceUser(long jarg1);
  public final static native void SpaceUser_bookid_set(long jarg1, SpaceUser jarg1_, int jarg2);
  public final static native int SpaceUser_bookid_get(long jarg1, SpaceUser jarg1_);
  public final static native void SpaceUser_size_set(long jarg1, SpaceUser jarg1_, int jarg2);
  public final static native int SpaceUser_size_get(long jarg1, SpaceUser jarg1_);
  public final static native void SpaceUser_title_set(long jarg1, SpaceUser jarg1_, String jarg2);
  public final static native String SpaceUser_title_get(long jarg1, SpaceUser jarg1_);
  public final static native void SpaceUser_path_set(long jarg1, SpaceUser jarg1_, String jarg2);
  public final static native String SpaceUser_path_get(long jarg1, SpaceUser jarg1_);
  /**
   * audioTiming's accessors appear before its constructor; order inside this class does not matter
   * to JNI, which binds each method by its name and signature.
   */
  public final static native void audioTiming_url_set(long jarg1, audioTiming jarg1_, String jarg2);
  public final static native String audioTiming_url_get(long jarg1, audioTiming jarg1_);
  public final static native void audioTiming_textid_set(long jarg1, audioTiming jarg1_, String jarg2);
  public final static native String audioTiming_textid_get(long jarg1, audioTiming jarg1_);
  /**
   * clipEnd is the only floating-point field among these types and is passed as a double in both
   * directions.
   */
  public final static native void audioTiming_clipEnd_set(long jarg1, audioTiming jarg1_, double jarg2);
  public final static native double audioTiming_clipEnd_get(long jarg1, audioTiming jarg1_);
  public final static native long new_audioTiming();
  public final static native void delete_audioTiming(long jarg1);
  public final static native void pageInfo_url_set(long jarg1, pageInfo jarg1_, String jarg2);
  public final static native String pageInfo_url_get(long jarg1, pageInfo jarg1_);
  public final static native void pageInfo_smilurl_set(long jarg1, pageInfo jarg1_, String jarg2);
  public final static native String pageInfo_smilurl_get(long jarg1, pageInfo jarg1_);
  /**
   * smilparsed is a boolean flag kept beside smilurl; nothing in this class ties setting one to
   * the other.
   */
  public final static native void pageInfo_smilparsed_set(long jarg1, pageInfo jarg1_, boolean jarg2);
  public final static native boolean pageInfo_smilparsed_get(long jarg1, pageInfo jarg1_);
  /**
   * The audio value is a long with no proxy argument, so the signature alone does not say which
   * type its address refers to.
   */
  public final static native void pageInfo_audio_set(long jarg1, pageInfo jarg1_, long jarg2);
  public final static native long pageInfo_audio_get(long jarg1, pageInfo jarg1_);
  public final static native long new_pageInfo();
  public final static native void delete_pageInfo(long jarg1);
  /**
   * Badge fields are an int id and three Strings; getThumbpath is the only member computed by
   * native code rather than read from a stored field.
   */
  public final static native long new_Badge();
  public final static native void delete_Badge(long jarg1);
  public final static native void Badge_id_set(long jarg1, Badge jarg1_, int jarg2);
  public final static native int Badge_id_get(long jarg1, Badge jarg1_);
  public final static native void Badge_title_set(long jarg1, Badge jarg1_, String jarg2);
  public final static native String Badge_title_get(long jarg1, Badge jarg1_);
  public final static native void Badge_image_set(long jarg1, Badge jarg1_, String jarg2);
  public final static native String Badge_image_get(long jarg1, Badge jarg1_);
  public final static native void Badge_description_set(long jarg1, Badge jarg1_, String jarg2);
  public final static native String Badge_description_get(long jarg1, Badge jarg1_);
  /**
   * Read-only from Java: there is no setter, and the result is recomputed by the native call each
   * time it is asked for.
   */
  public final static native String Badge_getThumbpath(long jarg1, Badge jarg1_);
  /**
   * SmallBook carries an id and a thumburl, plus a computed thumbpath read through
   * SmallBook_getThumbpath.
   */
  public final static native long new_SmallBook();
  public final static native void delete_SmallBook(long jarg1);
  public final static native void SmallBook_id_set(long jarg1, SmallBook jarg1_, int jarg2);
  public final static native int SmallBook_id_get(long jarg1, SmallBook jarg1_);
  public final static native void SmallBook_thumburl_set(long jarg1, SmallBook jarg1_, String jarg2);
  public final static native String SmallBook_thumburl_get(long jarg1, SmallBook jarg1_);
  public final static native String SmallBook_getThumbpath(long jarg1, SmallBook jarg1_);
  /**
   * Converts a Book address into the address of its base-class part; in C++ these two can differ,
   * so a base-type proxy built from a Book uses the converted value rather than the raw Book
   * address.
   */
  public final static native long Book_SWIGUpcast(long jarg1);
  /**
   * new_Book makes a native Book owned by its proxy; Books also reach Java as addresses returned by
   * native calls. One example is BookrCore_getBook below.
   */
  public final static native long new_Book();
  /**
   * Sizes, file time and dates of a Book are all Java ints here, so any native value wider than 32
   * bits arrives narrowed.
   */
  public final static native void Book_uncompressed_size_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_uncompressed_size_get(long jarg1, Book jarg1_);
  public final static native void Book_epubfilesize_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_epubfilesize_get(long jarg1, Book jarg1_);
  public final static native void Book_epubfilemtime_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_epubfilemtime_get(long jarg1, Book jarg1_);
  public final static native void Book_downloadurl_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_downloadurl_get(long jarg1, Book jarg1_);
  /**
   * isFree, isDownloaded and isFavorite take no value and have no setters; their answers come from
   * the native Book each time.
   */
  public final static native boolean Book_isFree(long jarg1, Book jarg1_);
  public final static native boolean Book_isDownloaded(long jarg1, Book jarg1_);
  /**
   * unlocktype and unlockkey have getters but no setters, so Java code can read them but not
   * change them through this class.
   */
  public final static native String Book_unlocktype_get(long jarg1, Book jarg1_);
  public final static native String Book_unlockkey_get(long jarg1, Book jarg1_);
  public final static native void Book_difficulty_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_difficulty_get(long jarg1, Book jarg1_);
  public final static native void Book_publishdate_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_publishdate_get(long jarg1, Book jarg1_);
  public final static native void Book_title_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_title_get(long jarg1, Book jarg1_);
  public final static native void Book_shortdescription_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_shortdescription_get(long jarg1, Book jarg1_);
  public final static native void Book_writer_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_writer_get(long jarg1, Book jarg1_);
  public final static native void Book_illustrator_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_illustrator_get(long jarg1, Book jarg1_);
  public final static native void Book_narrator_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_narrator_get(long jarg1, Book jarg1_);
  public final static native void Book_pagecount_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_pagecount_get(long jarg1, Book jarg1_);
  public final static native void Book_description_set(long jarg1, Book jarg1_, String jarg2);
  public final static native String Book_description_get(long jarg1, Book jarg1_);
  public final static native boolean Book_isFavorite(long jarg1, Book jarg1_);
  /**
   * Categories and badges of a Book are IntVector values given as address and proxy; the getter
   * returns only an address, which the caller wraps as an IntVector.
   */
  public final static native void Book_categories_set(long jarg1, Book jarg1_, long jarg2, IntVector jarg2_);
  public final static native long Book_categories_get(long jarg1, Book jarg1_);
  public final static native void Book_badges_set(long jarg1, Book jarg1_, long jarg2, IntVector jarg2_);
  public final static native long Book_badges_get(long jarg1, Book jarg1_);
  public final static native void Book_last_modify_date_set(long jarg1, Book jarg1_, int jarg2);
  public final static native int Book_last_modify_date_get(long jarg1, Book jarg1_);
  public final static native void delete_Book(long jarg1);
  /**
   * TAG is a static native member: its get and set take no object address and act on one value
   * shared by every Book.
   */
  public final static native String Book_TAG_get();
  public final static native void Book_TAG_set(String jarg1);
  /**
   * Category fields are an int id and four Strings; getImgPath and getThumbpath are computed on
   * each call with no matching setters.
   */
  public final static native long new_Category();
  public final static native void delete_Category(long jarg1);
  public final static native void Category_id_set(long jarg1, Category jarg1_, int jarg2);
  public final static native int Category_id_get(long jarg1, Category jarg1_);
  public final static native void Category_title_set(long jarg1, Category jarg1_, String jarg2);
  public final static native String Category_title_get(long jarg1, Category jarg1_);
  public final static native void Category_lang_set(long jarg1, Category jarg1_, String jarg2);
  public final static native String Category_lang_get(long jarg1, Category jarg1_);
  public final static native void Category_icon_url_set(long jarg1, Category jarg1_, String jarg2);
  public final static native String Category_icon_url_get(long jarg1, Category jarg1_);
  public final static native void Category_group_set(long jarg1, Category jarg1_, String jarg2);
  public final static native String Category_group_get(long jarg1, Category jarg1_);
  public final static native String Category_getImgPath(long jarg1, Category jarg1_);
  public final static native String Category_getThumbpath(long jarg1, Category jarg1_);
  /**
   * Language is built from three Strings at once, with no zero-argument constructor, so every
   * Language made from Java supplies all three values up front.
   */
  public final static native long new_Language(String jarg1, String jarg2, String jarg3);
  public final static native void delete_Language(long jarg1);
  public final static native void Language_lang_code_set(long jarg1, Language jarg1_, String jarg2);
  public final static native String Language_lang_code_get(long jarg1, Language jarg1_);
  public final static native void Language_name_set(long jarg1, Language jarg1_, String jarg2);
  public final static native String Language_name_get(long jarg1, Language jarg1_);
  public final static native void Language_icon_url_set(long jarg1, Language jarg1_, String jarg2);
  public final static native String Language_icon_url_get(long jarg1, Language jarg1_);
  public final static native String Language_getThumbpath(long jarg1, Language jarg1_);
  /**
   * FAQItem is built from two Strings and offers only getTitle and getContent afterwards, so its
   * text cannot be changed through this class.
   */
  public final static native long new_FAQItem(String jarg1, String jarg2);
  public final static native void delete_FAQItem(long jarg1);
  public final static native String FAQItem_getTitle(long jarg1, FAQItem jarg1_);
  public final static native String FAQItem_getContent(long jarg1, FAQItem jarg1_);
  /**
   * Takes an int, two bare longs and an ErrorMessage given as address and proxy; only the last
   * long has a proxy, so only it is marked by type.
   */
  public final static native long new_BookCtrl(int jarg1, long jarg2, long jarg3, long jarg4, ErrorMessage jarg4_);
  public final static native void delete_BookCtrl(long jarg1);
  /**
   * Opening takes an ErrorMessage address and proxy; isOpened and close query and end that state
   * on the same BookCtrl address.
   */
  public final static native void BookCtrl_openBook(long jarg1, BookCtrl jarg1_, long jarg2, ErrorMessage jarg2_);
  public final static native void BookCtrl_close(long jarg1, BookCtrl jarg1_);
  public final static native boolean BookCtrl_isOpened(long jarg1, BookCtrl jarg1_);
  public final static native void BookCtrl_baseurl_set(long jarg1, BookCtrl jarg1_, String jarg2);
  public final static native String BookCtrl_baseurl_get(long jarg1, BookCtrl jarg1_);
  public final static native void BookCtrl_book_id_set(long jarg1, BookCtrl jarg1_, int jarg2);
  public final static native int BookCtrl_book_id_get(long jarg1, BookCtrl jarg1_);
  public final static native void BookCtrl_lastpage_set(long jarg1, BookCtrl jarg1_, int jarg2);
  public final static native int BookCtrl_lastpage_get(long jarg1, BookCtrl jarg1_);
  public final static native void BookCtrl_mute_set(long jarg1, BookCtrl jarg1_, boolean jarg2);
  public final static native boolean BookCtrl_mute_get(long jarg1, BookCtrl jarg1_);
  /**
   * Takes a page index as an int; getNumPages gives the count, so a book reporting 12 pages has
   * indexes 0 through 11 if numbering starts at zero.
   */
  public final static native String BookCtrl_getPageUrl(long jarg1, BookCtrl jarg1_, int jarg2);
  public final static native int BookCtrl_getNumPages(long jarg1, BookCtrl jarg1_);
  /**
   * Takes an int page and a double, and returns a long address, which the caller wraps rather than
   * receiving a Java object.
   */
  public final static native long BookCtrl_timingForPage(long jarg1, BookCtrl jarg1_, int jarg2, double jarg3);
  /**
   * User holds account, contact, child and subscription fields; User_clear is the only member that
   * acts on all of them in one call.
   */
  public final static native long new_User();
  public final static native void delete_User(long jarg1);
  public final static native void User_clear(long jarg1, User jarg1_);
  public final static native void User_id_set(long jarg1, User jarg1_, int jarg2);
  public final static native int User_id_get(long jarg1, User jarg1_);
  public final static native void User_name_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_name_get(long jarg1, User jarg1_);
  public final static native void User_email_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_email_get(long jarg1, User jarg1_);
  public final static native void User_token_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_token_get(long jarg1, User jarg1_);
  public final static native void User_city_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_city_get(long jarg1, User jarg1_);
  public final static native void User_zipcode_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_zipcode_get(long jarg1, User jarg1_);
  public final static native void User_address_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_address_get(long jarg1, User jarg1_);
  public final static native void User_gender_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_gender_get(long jarg1, User jarg1_);
  public final static native void User_child_name_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_child_name_get(long jarg1, User jarg1_);
  public final static native void User_child_age_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_child_age_get(long jarg1, User jarg1_);
  public final static native void User_state_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_state_get(long jarg1, User jarg1_);
  public final static native void User_newsletter_set(long jarg1, User jarg1_, boolean jarg2);
  public final static native boolean User_newsletter_get(long jarg1, User jarg1_);
  public final static native void User_subscription_active_set(long jarg1, User jarg1_, boolean jarg2);
  public final static native boolean User_subscription_active_get(long jarg1, User jarg1_);
  /**
   * subscription_ends is an int, the same type BookrCore_subscriptionExpirationToDays takes as its
   * argument.
   */
  public final static native void User_subscription_ends_set(long jarg1, User jarg1_, int jarg2);
  public final static native int User_subscription_ends_get(long jarg1, User jarg1_);
  public final static native void User_subscription_renew_set(long jarg1, User jarg1_, boolean jarg2);
  public final static native boolean User_subscription_renew_get(long jarg1, User jarg1_);
  public final static native void User_serial_activation_set(long jarg1, User jarg1_, String jarg2);
  public final static native String User_serial_activation_get(long jarg1, User jarg1_);
  public final static native void User_is_anon_set(long jarg1, User jarg1_, boolean jarg2);
  public final static native boolean User_is_anon_get(long jarg1, User jarg1_);
  /**
   * BookrCore takes no constructor arguments; its state is then set through setup, login, the
   * setters below and the ready flag.
   */
  public final static native long new_BookrCore();
  public final static native void BookrCore_checkStalledDownload(long jarg1, BookrCore jarg1_, int jarg2);
  /**
   * downloadBook and downloadBookThreaded share the same parameters, an int and an ErrorMessage
   * address and proxy; only their names tell them apart here.
   */
  public final static native void BookrCore_downloadBook(long jarg1, BookrCore jarg1_, int jarg2, long jarg3, ErrorMessage jarg3_);
  public final static native void BookrCore_downloadBookThreaded(long jarg1, BookrCore jarg1_, int jarg2, long jarg3, ErrorMessage jarg3_);
  public final static native int BookrCore_booksToSyncSum(long jarg1, BookrCore jarg1_);
  /**
   * Each sync start takes an ErrorMessage, while the matching stop calls take only the BookrCore
   * address and proxy.
   */
  public final static native void BookrCore_startBookSync(long jarg1, BookrCore jarg1_, long jarg2, ErrorMessage jarg2_);
  public final static native void BookrCore_startRemoteSync(long jarg1, BookrCore jarg1_, long jarg2, ErrorMessage jarg2_);
  public final static native void BookrCore_stopBookSyncBlock(long jarg1, BookrCore jarg1_);
  public final static native void BookrCore_stopRemoteSyncBlock(long jarg1, BookrCore jarg1_);
  /**
   * The __SWIG_0 overload adds an ErrorMessage address and proxy after the String; __SWIG_1 has
   * only the String.
   */
  public final static native boolean BookrCore_forgotpass__SWIG_0(long jarg1, BookrCore jarg1_, String jarg2, long jarg3, ErrorMessage jarg3_);
  public final static native boolean BookrCore_forgotpass__SWIG_1(long jarg1, BookrCore jarg1_, String jarg2);
  public final static native boolean BookrCore_logout(long jarg1, BookrCore jarg1_);
  /**
   * After the object's address and proxy come fourteen values: nine Strings, two booleans in
   * positions ten and eleven, then three Strings; any two Strings swapped still compile.
   */
  public final static native void BookrCore_setup__SWIG_0(long jarg1, BookrCore jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, String jarg10, boolean jarg11, boolean jarg12, String jarg13, String jarg14, String jarg15);
  public final static native boolean BookrCore_isLoggedin(long jarg1, BookrCore jarg1_);
  /**
   * The four overloads shed trailing parameters in turn: __SWIG_0 ends with a String and an int,
   * __SWIG_1 drops the int, __SWIG_2 also the String, and __SWIG_3 also the ErrorMessage, leaving
   * only two Strings.
   */
  public final static native boolean BookrCore_login__SWIG_0(long jarg1, BookrCore jarg1_, String jarg2, String jarg3, long jarg4, ErrorMessage jarg4_, String jarg5, int jarg6);
  public final static native boolean BookrCore_login__SWIG_1(long jarg1, BookrCore jarg1_, String jarg2, String jarg3, long jarg4, ErrorMessage jarg4_, String jarg5);
  public final static native boolean BookrCore_login__SWIG_2(long jarg1, BookrCore jarg1_, String jarg2, String jarg3, long jarg4, ErrorMessage jarg4_);
  public final static native boolean BookrCore_login__SWIG_3(long jarg1, BookrCore jarg1_, String jarg2, String jarg3);
  /**
   * signup takes the StringMap's address and proxy and returns an int. The __SWIG_0 overload adds
   * the error's address and proxy, the proxy keeping it reachable during the call.
   */
  public final static native int BookrCore_signup__SWIG_0(long jarg1, BookrCore jarg1_, long jarg2, StringMap jarg2_, boolean jarg3, long jarg4, ErrorMessage jarg4_);
  public final static native int BookrCore_signup__SWIG_1(long jarg1, BookrCore jarg1_, long jarg2, StringMap jarg2_, boolean jarg3);
  /**
   * Takes a User as address plus proxy and returns a boolean, the same pattern as the vector add
   * calls.
   */
  public final static native boolean BookrCore_updateUserData(long jarg1, BookrCore jarg1_, long jarg2, User jarg2_);
  public final static native boolean BookrCore_sendReport(long jarg1, BookrCore jarg1_, String jarg2);
  public final static native boolean BookrCore_activateRegistration(long jarg1, BookrCore jarg1_, String jarg2, String jarg3, long jarg4, ErrorMessage jarg4_);
  /**
   * Takes an int, such as the value from User_subscription_ends_get, and returns an int.
   */
  public final static native int BookrCore_subscriptionExpirationToDays(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native boolean BookrCore_hasActiveSubscription(long jarg1, BookrCore jarg1_);
  public final static native boolean BookrCore_hasSubscription(long jarg1, BookrCore jarg1_);
  public final static native boolean BookrCore_hasRenewableSubscription(long jarg1, BookrCore jarg1_);
  public final static native boolean BookrCore_hasSubscriptionWithOffset(long jarg1, BookrCore jarg1_, int jarg2);
  /**
   * __SWIG_0 takes a trailing boolean that __SWIG_1 omits; both start with the same int and three
   * Strings.
   */
  public final static native boolean BookrCore_subscribe__SWIG_0(long jarg1, BookrCore jarg1_, int jarg2, String jarg3, String jarg4, String jarg5, boolean jarg6);
  public final static native boolean BookrCore_subscribe__SWIG_1(long jarg1, BookrCore jarg1_, int jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void BookrCore_migrateDataIOS(long jarg1, BookrCore jarg1_, int jarg2, String jarg3);
  public final static native void BookrCore_setContinueBook(long jarg1, BookrCore jarg1_, boolean jarg2);
  /**
   * Returns a Book as a long address; callers wrap that address in a proxy.
   */
  public final static native long BookrCore_getBook(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native long BookrCore_getBookIds(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native String BookrCore_getSerialActivationStatus(long jarg1, BookrCore jarg1_);
  public final static native boolean BookrCore_isDownloadedBookForActiveUser(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native void BookrCore_enableDownloadedBookForActiveUser(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native void BookrCore_favoriteBook(long jarg1, BookrCore jarg1_, int jarg2, boolean jarg3);
  public final static native void BookrCore_deleteAllBooksFromStorage(long jarg1, BookrCore jarg1_);
  public final static native void BookrCore_deleteBookFromStorage(long jarg1, BookrCore jarg1_, int jarg2);
  /**
   * Returns a long, which the caller wraps in a proxy; the ErrorMessage is passed as address and
   * proxy.
   */
  public final static native long BookrCore_openBook(long jarg1, BookrCore jarg1_, int jarg2, long jarg3, ErrorMessage jarg3_);
  public final static native long BookrCore_getAgeRange(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native long BookrCore_getAgeRanges(long jarg1, BookrCore jarg1_);
  public final static native long BookrCore_getCategory(long jarg1, BookrCore jarg1_, int jarg2);
  /**
   * The id list goes in as an IntVector address and proxy and the result comes back as a long
   * address, so both sides of the call use native containers.
   */
  public final static native long BookrCore_getCategoriesById(long jarg1, BookrCore jarg1_, long jarg2, IntVector jarg2_);
  public final static native long BookrCore_getCategoriesForSearchCombinedWithLanguage(long jarg1, BookrCore jarg1_, long jarg2, Categories jarg2_);
  public final static native long BookrCore_getAllCategoriesForSearchCombinedWithLanguage(long jarg1, BookrCore jarg1_);
  public final static native long BookrCore_getBooksByTag(long jarg1, BookrCore jarg1_, long jarg2, IntVector jarg2_);
  public final static native long BookrCore_getSearchCategories(long jarg1, BookrCore jarg1_);
  public final static native long BookrCore_getHighlightedCategories(long jarg1, BookrCore jarg1_);
  /**
   * Takes an int and an IntVector given as address and proxy, and returns a long address.
   */
  public final static native long BookrCore_getVirtualHighlightedCategories(long jarg1, BookrCore jarg1_, int jarg2, long jarg3, IntVector jarg3_);
  public final static native long BookrCore_getLanguageCategoriesAsLanguages(long jarg1, BookrCore jarg1_);
  public final static native long BookrCore_getBooksForAgeRangeID(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native long BookrCore_getBadgesForUser(long jarg1, BookrCore jarg1_);
  public final static native long BookrCore_getBadgesById(long jarg1, BookrCore jarg1_, long jarg2, IntVector jarg2_);
  public final static native long BookrCore_getBadge(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native int BookrCore_getBadgeCount(long jarg1, BookrCore jarg1_);
  public final static native int BookrCore_getBadgeCountMax(long jarg1, BookrCore jarg1_);
  public final static native boolean BookrCore_hasBadge(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native int BookrCore_checkForNewBadge(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native long BookrCore_getBooksForVirtualShelf(long jarg1, BookrCore jarg1_, int jarg2, int jarg3);
  public final static native long BookrCore_getBooksForSearchCombinedWithLanguage(long jarg1, BookrCore jarg1_, long jarg2, Categories jarg2_);
  /**
   * The boolean of __SWIG_0 is the only difference from __SWIG_1, which takes just the int.
   */
  public final static native String BookrCore_getBookThumbnail__SWIG_0(long jarg1, BookrCore jarg1_, int jarg2, boolean jarg3);
  public final static native String BookrCore_getBookThumbnail__SWIG_1(long jarg1, BookrCore jarg1_, int jarg2);
  /**
   * Takes an int, a boolean and a String, and returns the address of a native result that the
   * caller wraps.
   */
  public final static native long BookrCore_getBooks(long jarg1, BookrCore jarg1_, int jarg2, boolean jarg3, String jarg4);
  public final static native long BookrCore_getFAQ(long jarg1, BookrCore jarg1_);
  /**
   * Used space comes back as a long but free space as a double, so callers comparing them convert
   * one of the two.
   */
  public final static native long BookrCore_getUsedSpace(long jarg1, BookrCore jarg1_);
  public final static native double BookrCore_getFreeSpace(long jarg1, BookrCore jarg1_);
  /**
   * The last argument is a long with no proxy, so unlike the object arguments it carries no marked
   * type.
   */
  public final static native void BookrCore_savePageReadTime(long jarg1, BookrCore jarg1_, int jarg2, int jarg3, int jarg4, long jarg5);
  public final static native void BookrCore_sendBookReadTime(long jarg1, BookrCore jarg1_, int jarg2, long jarg3);
  public final static native boolean BookrCore_getContinueBook(long jarg1, BookrCore jarg1_);
  public final static native void BookrCore_setMute(long jarg1, BookrCore jarg1_, boolean jarg2);
  public final static native boolean BookrCore_getMute(long jarg1, BookrCore jarg1_);
  public final static native void BookrCore_setWifiOnly(long jarg1, BookrCore jarg1_, boolean jarg2);
  public final static native boolean BookrCore_getWifiOnly(long jarg1, BookrCore jarg1_);
  public final static native void BookrCore_setUISounds(long jarg1, BookrCore jarg1_, boolean jarg2);
  public final static native boolean BookrCore_getUISounds(long jarg1, BookrCore jarg1_);
  public final static native void BookrCore_setUserAgeCategory(long jarg1, BookrCore jarg1_, int jarg2);
  public final static native int BookrCore_getUserAgeCategory(long jarg1, BookrCore jarg1_);
  public final static native boolean BookrCore_setDevelopment(long jarg1, BookrCore jarg1_, boolean jarg2);
  public final static native boolean BookrCore_isDevelopment(long jarg1, BookrCore jarg1_);
  public final static native String BookrCore_getLanguage(long jarg1, BookrCore jarg1_);
  /**
   * Takes a language String and a boolean and reports a boolean result; getLanguage and
   * getSetLanguage are separate reads.
   */
  public final static native boolean BookrCore_setLanguage(long jarg1, BookrCore jarg1_, String jarg2, boolean jarg3);
  public final static native long BookrCore_getTranslationLanguages(long jarg1, BookrCore jarg1_);
  public final static native String BookrCore_getTranslation(long jarg1, BookrCore jarg1_, String jarg2);
  /**
   * Takes two Strings, where getTranslation takes only one, and returns a String.
   */
  public final static native String BookrCore_getForcedTranslation(long jarg1, BookrCore jarg1_, String jarg2, String jarg3);
  public final static native String BookrCore_getSetLanguage(long jarg1, BookrCore jarg1_);
  public final static native int BookrCore_get_id_for_local_category(long jarg1, BookrCore jarg1_, String jarg2);
  public final static native double BookrCore_getSyncPercentageNormal(long jarg1, BookrCore jarg1_);
  public final static native long BookrCore_getUserData(long jarg1, BookrCore jarg1_);
  /**
   * Only the __SWIG_0 overload appears here, taking two Strings after the object.
   */
  public final static native void BookrCore_trackEvent__SWIG_0(long jarg1, BookrCore jarg1_, String jarg2, String jarg3);
  /**
   * ready is a plain boolean field on BookrCore, read and written through get and set with no
   * other effect visible here.
   */
  public final static native void BookrCore_ready_set(long jarg1, BookrCore jarg1_, boolean jarg2);
  public final static native boolean BookrCore_ready_get(long jarg1, BookrCore jarg1_);
  /**
   * Releases the BookrCore at the given address; any proxy or vector address taken from it is not
   * released by this call itself.
   */
  public final static native void delete_BookrCore(long jarg1);
}
