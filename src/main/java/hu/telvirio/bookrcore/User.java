/*
 * Holds a user record that lives in native memory: each getter and setter passes the stored handle
 * to BookrCoreWrapperJNI, so values are read and written there, not kept in Java fields. A User
 * made by the public constructor owns its native object and frees it in delete, whether delete is
 * called directly or from finalize. One built through the protected constructor with ownership
 * false only drops its handle.
 */
package hu.telvirio.bookrcore;

public class User {
  /**
   * Native handle; zero after delete, and getCPtr returns zero for a null User so callers can pass
   * null through.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete frees the native object; false suits a handle whose memory
   * is owned elsewhere.
   */
  protected User(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(User obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims the wrapper, so an owning instance that is never
   * deleted explicitly is still released, though at no fixed time.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The owner flag is cleared before the native release and the handle is zeroed after it, so a
   * second call skips both steps, for example finalize after an explicit delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BookrCoreWrapperJNI.delete_User(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(int value) {
    BookrCoreWrapperJNI.User_id_set(swigCPtr, this, value);
  }

  public int getId() {
    return BookrCoreWrapperJNI.User_id_get(swigCPtr, this);
  }

  public void setEmail(String value) {
    BookrCoreWrapperJNI.User_email_set(swigCPtr, this, value);
  }

  public String getEmail() {
    return BookrCoreWrapperJNI.User_email_get(swigCPtr, this);
  }

  public void setToken(String value) {
    BookrCoreWrapperJNI.User_token_set(swigCPtr, this, value);
  }

  public String getToken() {
    return BookrCoreWrapperJNI.User_token_get(swigCPtr, this);
  }

  public void setName(String value) {
    BookrCoreWrapperJNI.User_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return BookrCoreWrapperJNI.User_name_get(swigCPtr, this);
  }

  public void setState(String value) {
    BookrCoreWrapperJNI.User_state_set(swigCPtr, this, value);
  }

  public String getState() {
    return BookrCoreWrapperJNI.User_state_get(swigCPtr, this);
  }

  public void setChild_name(String value) {
    BookrCoreWrapperJNI.User_child_name_set(swigCPtr, this, value);
  }

  public String getChild_name() {
    return BookrCoreWrapperJNI.User_child_name_get(swigCPtr, this);
  }

  /**
   * Child age is carried as a String, unlike the int fields id and subscription_ends.
   */
  public void setChild_age(String value) {
    BookrCoreWrapperJNI.User_child_age_set(swigCPtr, this, value);
  }

  public String getChild_age() {
    return BookrCoreWrapperJNI.User_child_age_get(swigCPtr, this);
  }

  public void setGender(String value) {
    BookrCoreWrapperJNI.User_gender_set(swigCPtr, this, value);
  }

  public String getGender() {
    return BookrCoreWrapperJNI.User_gender_get(swigCPtr, this);
  }

  public void setZipcode(String value) {
    BookrCoreWrapperJNI.User_zipcode_set(swigCPtr, this, value);
  }

  public String getZipcode() {
    return BookrCoreWrapperJNI.User_zipcode_get(swigCPtr, this);
  }

  public void setCity(String value) {
    BookrCoreWrapperJNI.User_city_set(swigCPtr, this, value);
  }

  public String getCity() {
    return BookrCoreWrapperJNI.User_city_get(swigCPtr, this);
  }

  public void setAddress(String value) {
    BookrCoreWrapperJNI.User_address_set(swigCPtr, this, value);
  }

  public String getAddress() {
    return BookrCoreWrapperJNI.User_address_get(swigCPtr, this);
  }

  public void setSerial_activation(String value) {
    BookrCoreWrapperJNI.User_serial_activation_set(swigCPtr, this, value);
  }

  public String getSerial_activation() {
    return BookrCoreWrapperJNI.User_serial_activation_get(swigCPtr, this);
  }

  public void setSubscription_active(boolean value) {
    BookrCoreWrapperJNI.User_subscription_active_set(swigCPtr, this, value);
  }

  public boolean getSubscription_active() {
    return BookrCoreWrapperJNI.User_subscription_active_get(swigCPtr, this);
  }

  public void setSubscription_renew(boolean value) {
    BookrCoreWrapperJNI.User_subscription_renew_set(swigCPtr, this, value);
  }

  public boolean getSubscription_renew() {
    return BookrCoreWrapperJNI.User_subscription_renew_get(swigCPtr, this);
  }

  public void setSubscription_ends(int value) {
    BookrCoreWrapperJNI.User_subscription_ends_set(swigCPtr, this, value);
  }

  public int getSubscription_ends() {
    return BookrCoreWrapperJNI.User_subscription_ends_get(swigCPtr, this);
  }

  public void setIs_anon(boolean value) {
    BookrCoreWrapperJNI.User_is_anon_set(swigCPtr, this, value);
  }

  public void setNewsletter(boolean value) {
    BookrCoreWrapperJNI.User_newsletter_set(swigCPtr, this, value);
  }

  public boolean getIs_anon() {
    return BookrCoreWrapperJNI.User_is_anon_get(swigCPtr, this);
  }

  public boolean getNewsletter() {
    return BookrCoreWrapperJNI.User_newsletter_get(swigCPtr, this);
  }

  /**
   * Allocates a new native User and takes ownership, so delete frees it.
   */
  public User() {
    this(BookrCoreWrapperJNI.new_User(), true);
  }

  /**
   * Resets the native record through User_clear; the value each field ends up with is decided on
   * the native side.
   */
  public void clear() {
    BookrCoreWrapperJNI.User_clear(swigCPtr, this);
  }

}
