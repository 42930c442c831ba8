/*
 * Shows one book's details page: cover, credits, description, category icons, up to three badge
 * slots, and Download, Favorite and Play buttons. The book id and an optional background colour
 * arrive as fragment arguments. onCreate loads the book from App.core, and onCreateView fills the
 * views through updateBookDetails and then updateUIToBookState. A download started here is watched
 * by a self-rescheduling 250 ms poll posted on the download button. The poll shows a percentage
 * until the book is available to the active user, the shared ErrorMessage gets a message, or the
 * fragment leaves its activity. When the book is missing, a remote sync is started on resume or on
 * a connectivity event, and a SyncStateChangedEvent with syncing false reloads the book and
 * rebuilds the details and button state.
 */
package hu.telvirio.bookrkids.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.telvirio.bookrcore.Badge;
import hu.telvirio.bookrcore.BadgeVector;
import hu.telvirio.bookrcore.Book;
import hu.telvirio.bookrcore.Categories;
import hu.telvirio.bookrcore.Category;
import hu.telvirio.bookrcore.ErrorMessage;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.BitmapCache;
import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.SoundEffects;
import hu.telvirio.bookrkids.controls.AspectImageView;
import hu.telvirio.bookrkids.events.SyncStateChangedEvent;
import hu.telvirio.bookrkids.events.UpdateByConnectivityRequestEvent;
import hu.telvirio.bookrkids.manager.DownloadProgressManager;
import hu.telvirio.bookrkids.manager.FileDownloadManager;
import hu.telvirio.bookrkids.manager.LogManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment itself is the click listener for the download, favorite and play buttons; onClick
 * dispatches on the view id.
 */
public class BookFragment extends BaseFragment implements View.OnClickListener
{
    
    
    private static final String TAG = BookFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_BOOKID = "bookid";
    private static final String ARG_BGCOLOR = "bgcolor";
    /**
     * The ErrorMessage handed to App.core.downloadBook for the latest download started here, also
     * listed in App.sErrorMessages. It is null until the first download. A non-empty message makes
     * the poll stop and report the failure.
     */
    private ErrorMessage err;
    /**
     * A colour resource id resolved with getResources().getColor; 0 means the layout's background
     * is kept.
     */
    private int bgColor = 0;
    private int bookId;
    private ImageView mCoverImage;
    private TextView mTitleText;
    private TextView mIllustratorText;
    private TextView mAuthorText;
    private TextView mNarratorText;
    private TextView mDescriptionText;
    
    private ImageView btnDownload;
    private TextView btnDownloadProgress;
    private ImageView btnFavorite;
    private ImageView btnPlay;
    private ImageView mBadge1;
    private ImageView mBadge2;
    private ImageView mBadge3;
    private ImageView mBadge1Pin;
    private ImageView mBadge2Pin;
    private ImageView mBadge3Pin;
    
    /**
     * Null when no book with bookId exists (App.core returned a Book with id -1). In that case
     * onClick ignores every tap and onResume tries a remote sync.
     */
    private Book mBook = null;
    private BadgeVector mBadges;
    private ViewGroup mCategoryList;

    private Thread waitForDownload;
    /**
     * The poll currently posted on btnDownload, kept so checkDownloadprogress can remove it before
     * posting the next one.
     */
    private Runnable mDownloadPoll;
    
    /**
     * Both values go into the arguments Bundle, which Android restores when it recreates the
     * fragment. color is a colour resource id, or 0 for none.
     */
    public static BookFragment newInstance(int bookId, int color)
    {
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BOOKID, bookId);
        args.putInt(ARG_BGCOLOR, color);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, bookId stays 0 and mBook stays null, so the page shows blank details.
        if (getArguments() != null)
        {
            bookId = getArguments().getInt(ARG_BOOKID);            
            bgColor = getArguments().getInt(ARG_BGCOLOR);
            acquireBook();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_book, container, false);
      
        mTitleText = view.findViewById(R.id.book_title);
        mIllustratorText = view.findViewById(R.id.text_illustrator);
        mAuthorText = view.findViewById(R.id.text_author);
        mNarratorText = view.findViewById(R.id.text_narrator);
        mDescriptionText = view.findViewById(R.id.book_desc);
        btnDownload = view.findViewById(R.id.btnDownload);
        btnDownloadProgress = view.findViewById(R.id.btnDownloadProgress);
        btnFavorite = view.findViewById(R.id.btnFavorite);
        btnPlay = view.findViewById(R.id.btnPlay);
        mBadge1 = view.findViewById(R.id.badge1);
        mBadge2 = view.findViewById(R.id.badge2);
        mBadge3 = view.findViewById(R.id.badge3);
        mBadge1Pin = view.findViewById(R.id.badge1_pin);
        mBadge2Pin = view.findViewById(R.id.badge2_pin);
        mBadge3Pin = view.findViewById(R.id.badge3_pin);
        
        mCategoryList = view.findViewById(R.id.categoriesList);
        mCoverImage = view.findViewById(R.id.cover);
       
        // Only a non-zero id is resolved, since 0 is not a colour resource.
        if (bgColor != 0)
        {
            view.setBackgroundColor(getResources().getColor(bgColor));
        }
        btnDownload.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        // The progress text starts empty; only the download poll writes a percentage into it.
        btnDownloadProgress.setText("");


        // Details are filled first, then button state. The button step may start the download
        // poll, which needs btnDownload and btnDownloadProgress found above.
        updateBookDetails();
        updateUIToBookState();

        // Registration happens only once the views exist and is undone in onDestroyView, so the
        // MAIN-thread handlers below never run against missing views.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Opens a PopupFragment with the badge's title and description and a "BTN_OK" button. The
     * handlers only dismiss the popup. It is shown through the host activity's support fragment
     * manager under the tag "popup".
     */
    private void showBadgePopup(Badge badge) {
        ArrayList<String> btns = new ArrayList<String>();
        ArrayList<PopupFragment.PopupButtonClickListener> handlers = new ArrayList<PopupFragment.PopupButtonClickListener>();
        
        handlers.add(new PopupFragment.PopupButtonClickListener()
        {
            @Override
            public void onClick(PopupFragment popup)
            {
                popup.dismiss();
            }
        });
        btns.add("BTN_OK");
       
        handlers.add(new PopupFragment.PopupButtonClickListener()
        {
            @Override
            public void onClick(PopupFragment popup)
            {
                popup.dismiss();
            }
        });
        PopupFragment popup = PopupFragment.newInstance(badge.getTitle(), badge.getDescription(), btns, handlers, "");
        
        popup.show(this.getActivity().getSupportFragmentManager(), "popup");        
    }


    /**
     * Chooses between the cached cover bitmap and an animated loading logo. Padding and scale type
     * are set in both branches because a finished sync calls this again on the same ImageView, so
     * a real cover must clear the logo's 10 px inset and CENTER_INSIDE scaling.
     */
    private void setCover() {
        //draw book cover
        String thumb = App.core.getBookThumbnail(bookId, true);
        Drawable thumbimg = null;
        // An empty path and a bitmap not yet in BitmapCache both leave thumbimg null, so both fall
        // through to the logo.
        if (thumb.length() > 0) {
            Bitmap bmp = BitmapCache.getBitmap(thumb);
            if (bmp != null)
                thumbimg = new BitmapDrawable(bmp);

        }
        if (thumbimg == null)
        {
            mCoverImage.setPadding(10,10,10,10);
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            AnimatedVectorDrawableCompat logo= AnimatedVectorDrawableCompat.create(getContext(), R.drawable.loading_logo_animated);
            mCoverImage.setImageDrawable(logo);
            logo.start();
        }
        else {
            mCoverImage.setPadding(0,0,0,0);
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mCoverImage.setImageDrawable(thumbimg);
        }

    }
    
    @Override
    public void onResume() {
        super.onResume();
        // These three sounds are preloaded here and released again in onStop.
        SoundEffects.getInstance(getContext()).preload(SoundEffects.Sound.SOUND_BOOK_DOWNLOAD);
        SoundEffects.getInstance(getContext()).preload(SoundEffects.Sound.SOUND_BOOK_PLAY);
        SoundEffects.getInstance(getContext()).preload(SoundEffects.Sound.SOUND_BOOK_FAV);

        // With no book, no sync running, a MainActivity host and a network, a remote sync is
        // started. When a SyncStateChangedEvent with syncing false arrives later,
        // onSyncStatusChanged reloads the book.
        if (mBook == null && !App.syncing && getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).checkNetwork()) {
                App.startRemoteSync();
            }

        }


    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        if (waitForDownload != null)
        {
            waitForDownload.interrupt();
            waitForDownload = null;
        }

        // Releases the three sounds preloaded in onResume.
        SoundEffects.getInstance(getContext()).unload(SoundEffects.Sound.SOUND_BOOK_DOWNLOAD);
        SoundEffects.getInstance(getContext()).unload(SoundEffects.Sound.SOUND_BOOK_PLAY);
        SoundEffects.getInstance(getContext()).unload(SoundEffects.Sound.SOUND_BOOK_FAV);
    }
    
    /**
     * Schedules one poll 250 ms ahead. While the book is still downloading with no error, the poll
     * shows the percentage and calls this method again, so polling repeats every 250 ms until the
     * book is available to the active user or err has a message. mBook must be non-null; every
     * caller reaches this method only with a book loaded.
     */
    private void checkDownloadprogress()
    {
        LogManager.getInstance().logVerbose(TAG, "checkDownloadprogress" + FileDownloadManager.getInstance().getProgress(mBook.getDownloadurl()));

        // btnDownload is null until onCreateView has run; in that case no polling starts. A poll
        // still pending is replaced, so a second call (e.g. after a sync) starts no second loop.
        if (btnDownload != null)
        {
            btnDownload.removeCallbacks(mDownloadPoll);
            btnDownload.postDelayed(mDownloadPoll = new Runnable()
            {
                @Override
                public void run()
                {
                    // Ends the chain once the fragment is no longer attached, since getResources
                    // and getActivity below need an attached fragment.
                    if (isDetached() || !isAdded())
                    {
                        return;
                    }
                    // "Still downloading" means the book is not yet available to the active user
                    // and err is either null or has an empty message.
                    if (!App.core.isDownloadedBookForActiveUser(mBook.getId()) && (err == null || err != null && err.getMessage().isEmpty()))
                    {
                        btnDownload.setVisibility(View.INVISIBLE);
                        int progress = FileDownloadManager.getInstance().getProgress(mBook.getDownloadurl());
                        // A negative progress is shown as 0%: -1 becomes "0%", while 42 shows as
                        // "42%".
                        if (progress < 0) progress = 0;
                        btnDownloadProgress.setText(progress + "%");
                        // Reschedules through postDelayed rather than looping, so the main thread
                        // stays free between checks.
                        checkDownloadprogress();
                    }
                    else
                    {
                        // Polling ends here: the percentage is cleared and the button is shown
                        // again with the icon for the final state.
                        btnDownloadProgress.setText("");
                        btnDownload.setVisibility(View.VISIBLE);

                        if (App.core.isDownloadedBookForActiveUser(mBook.getId()))
                        {
                            btnDownload.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_download_on, null));
                        }
                        else
                        {
                            btnDownload.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_download, null));

                            // A non-empty error message brings up the translated ERR_BOOK_DOWNLOAD
                            // notification. The button is re-enabled either way, so Download can
                            // be tapped again.
                            if (err != null && err.getMessage().length() > 0) {
                                ((MainActivity)getActivity()).showNotification(App.core.getTranslation("ERR_BOOK_DOWNLOAD"),"");
                            }
                            btnDownload.setEnabled(true);
                        }

                    }
                    LogManager.getInstance().logVerbose(TAG, "Wait for download " + FileDownloadManager.getInstance().getProgress(mBook.getDownloadurl()));
                }
            }, 250);
        }
    }

    /**
     * Does nothing when the book is already available to the active user. Otherwise it either
     * enables the book for this user, when mBook reports it as downloaded, or starts a new
     * download if there is a network. With no network, nothing happens.
     */
    private void downloadBook() {
        if (!App.core.isDownloadedBookForActiveUser(mBook.getId()))
        {
            // mBook.isDownloaded() is true but the book is not yet enabled for the active user.
            // Polling starts and Play is disabled; one second later the book is enabled for this
            // user and Play is enabled again.
            if (mBook.isDownloaded()) {
                checkDownloadprogress();

                btnPlay.setEnabled(false);
                btnPlay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If enabling throws, the stack trace is printed and Play stays disabled,
                        // because setEnabled(true) follows the call inside the try block.
                        try
                        {
                            App.core.enableDownloadedBookForActiveUser(mBook.getId());
                            btnPlay.setEnabled(true);

                            Bundle bundle = new Bundle();
                            bundle.putString("id", "" + mBook.getId());
                            bundle.putString("mTitle", mBook.getTitle());
                            LogManager.getInstance().log(LogManager.INFO, "book.files", "Már letöltött könyv elérhetővé tétele", bundle);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
            else if (((MainActivity)getActivity()).checkNetwork()) {
                SoundEffects.getInstance(getContext()).playEffect(SoundEffects.Sound.SOUND_BOOK_DOWNLOAD);

                // Swaps this fragment's previous ErrorMessage in App.sErrorMessages for a fresh
                // one. The new poll then never reads an earlier failure's message, and only the
                // newest object from this fragment stays listed.
                App.sErrorMessages.remove(err);
                err = new ErrorMessage();
                App.sErrorMessages.add(err);
                // err goes to the download call so the poll can read its message; the book is
                // handed to DownloadProgressManager before polling begins.
                App.core.downloadBook(mBook.getId(), err);
                DownloadProgressManager.getInstance().addBook(mBook);
                checkDownloadprogress();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every tap is ignored while mBook is null.
        if (mBook != null)
        {
            switch (view.getId())
            {
                case R.id.btnDownload:
                    downloadBook();
                    break;
                case R.id.btnFavorite:
                    // Toggles from the current flag and sets the tint at once, then reloads mBook
                    // so the next tap sees the new favorite state.
                    if (mBook.isFavorite()) {
                        App.core.favoriteBook(bookId, false);
                        btnFavorite.setColorFilter(getResources().getColor(R.color.background2));
                    }
                    else {
                        App.core.favoriteBook(bookId, true);
                        btnFavorite.setColorFilter(getResources().getColor(R.color.book_flag_set));
                    }

                    mBook = App.core.getBook(bookId);
                    break;
                case R.id.btnPlay:
                    // With streaming false, the network half of the test below never holds, so the
                    // reader opens only for a book available to the active user.
                    boolean streaming = false;
                    if (App.core.isDownloadedBookForActiveUser(mBook.getId()) || ((MainActivity) getActivity()).checkNetwork() && streaming)
                    {
                        SoundEffects.getInstance(getContext()).playEffect(SoundEffects.Sound.SOUND_BOOK_PLAY);

                        MainActivity act = ((MainActivity) getActivity());
                        if (act != null)
                        {
                            act.gotoRead(mBook);
                        }
                    }
                    else if (!streaming && (!App.core.isDownloadedBookForActiveUser(mBook.getId())))
                    {
                        int progress = FileDownloadManager.getInstance().getProgress(mBook.getDownloadurl());
                        if (progress < 0)
                        {
                            downloadBook();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
    
    /**
     * Sets the download icon and the favorite tint from the stored state. With mBook null, the
     * buttons keep their layout look.
     */
    private void updateUIToBookState() {
        if (mBook != null) {
            if (App.core.isDownloadedBookForActiveUser(mBook.getId()))
            {
                btnDownload.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_download_on, null));
            }
            else if (!mBook.isDownloaded() && FileDownloadManager.getInstance().getProgress(mBook.getDownloadurl()) > -1)
            {
                checkDownloadprogress();
            }
            else
            {
                btnDownload.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_download, null));
            }

            if (mBook.isFavorite()) {
                btnFavorite.setColorFilter(getResources().getColor(R.color.book_flag_set));
            }
            else {

                btnFavorite.setColorFilter(getResources().getColor(R.color.background2));
            }
        }
    }

    /**
     * A Book with id -1 counts as not found and is stored as null, which the rest of the fragment
     * treats as the no-book state. A found book is logged at INFO under "book.read" with its id
     * and title.
     */
    private void acquireBook() {
        mBook = App.core.getBook(bookId);
        if (mBook.getId() == -1) mBook = null;
        if (mBook == null) {
            LogManager.getInstance().logVerbose("BOOK","Book not found: " + bookId);
        }
        else {
            LogManager.getInstance().logVerbose("BOOK","Book url: " + mBook.getDownloadurl());
            LogManager.getInstance().logVerbose("BOOK","Book id: " + mBook.getId());

            Bundle bundle = new Bundle();
            bundle.putString("id", "" + mBook.getId());
            bundle.putString("mTitle", mBook.getTitle());
            LogManager.getInstance().log(LogManager.INFO, "book.read", "Könyv profil megjelenítés", bundle);
        }
    }

 

    /**
     * Rebuilds the detail views from mBook. It runs at view creation and again after each finished
     * sync, so it first hides all badge slots and removes the category views, clearing what the
     * previous run showed.
     */
    private void updateBookDetails()
    {
        mBadge1.setVisibility(View.INVISIBLE);
        mBadge2.setVisibility(View.INVISIBLE);
        mBadge3.setVisibility(View.INVISIBLE);

        mBadge1Pin.setVisibility(View.INVISIBLE);
        mBadge2Pin.setVisibility(View.INVISIBLE);
        mBadge3Pin.setVisibility(View.INVISIBLE);
        
        mCategoryList.removeAllViews();
        
        if (mBook == null)
        {
            mTitleText.setText("");
            mIllustratorText.setText("");
            mAuthorText.setText("");
            mNarratorText.setText("");
            mDescriptionText.setText("");
        }
        else
        {
            // The selected state lets a TextView set to marquee ellipsizing scroll without having
            // focus.
            mTitleText.setSelected(true);
            mTitleText.setText(mBook.getTitle());
            
            mIllustratorText.setSelected(true);
            

            // Each credit line is a translated label, a colon and the value, e.g. the TXT_AUTHOR
            // translation, then ": ", then the writer.
            mAuthorText.setText(App.core.getTranslation("TXT_AUTHOR") + ": " + mBook.getWriter());
            mIllustratorText.setText(App.core.getTranslation("TXT_ILLUSTRATOR") + ": " + mBook.getIllustrator());
            mNarratorText.setText(App.core.getTranslation("TXT_NARRATOR") + ": " + mBook.getNarrator());
            // Lets the description scroll inside its own bounds when the text is longer than the
            // view.
            mDescriptionText.setMovementMethod(new ScrollingMovementMethod());
            mDescriptionText.setText(mBook.getDescription());
    
            Categories cats = App.core.getCategoriesById(mBook.getCategories());
            
            // Adds one category button per category, in the order App.core returns them, each
            // tagged with the category id.
            for (int i = 0; i < cats.size(); i++)
            {
                Category cat = cats.get(i);

                AspectImageView iv = (AspectImageView) LayoutInflater.from(getActivity()).inflate(R.layout.book_category_button, null);
                mCategoryList.addView(iv);
                Bitmap bmp = BitmapCache.getBitmap(cat.getThumbpath());
                iv.setImageDrawable(new BitmapDrawable(bmp));
                iv.setTag(cat.getId());
               
            }


            // A smoothing paint that is attached to each badge view shown below.
            Paint layerPaint = new Paint();
            layerPaint.setAntiAlias(true);
            layerPaint.setFilterBitmap(true);
            layerPaint.setDither(true);

            // Kept in a field: each Badge points into the vector, and the listeners below keep the Badge.
            mBadges = App.core.getBadgesById(mBook.getBadges());

            ImageView iv;
            ImageView ivPin;

            for (int i = 0; i < mBadges.size(); i++)
            {
                final Badge badge = mBadges.get(i);
                Bitmap bmp = BitmapCache.getBitmap(badge.getThumbpath());
                // Slots fill in order: index 0 and 1 take the first two, and index 2 and every
                // later index share the third. With four badges, the fourth overwrites the third.
                switch (i)
                {
                    case 0:
                        iv = mBadge1;
                        ivPin = mBadge1Pin;
                        break;
                    case 1:
                        iv = mBadge2;
                        ivPin = mBadge2Pin;
                        break;
                    default:
                        iv = mBadge3;
                        ivPin = mBadge3Pin;
                        break;
                }
                boolean hasBadge = App.core.hasBadge(badge.getId());
                // Only owned badges get a popup; unowned ones show a placeholder image and lose a
                // listener the slot kept from an earlier badge or run.
                if (hasBadge) {
                    iv.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showBadgePopup(badge);
                        }
                    });
                    ivPin.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showBadgePopup(badge);
                        }
                    });
                } else {
                    iv.setOnClickListener(null);
                    ivPin.setOnClickListener(null);
                }
                // Owned badges show their cached thumbnail; the others show the vector
                // placeholder.
                if (hasBadge)
                {
                    //fill
                    iv.setImageDrawable(new BitmapDrawable(bmp));
                }
                else
                {
                    iv.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.badge_placeholder, null));
                }
                // A slot becomes visible only when a badge reaches it. With one badge, slots two
                // and three stay hidden from the reset at the top.
                iv.setVisibility(View.VISIBLE);
                ivPin.setVisibility(View.VISIBLE);
                // Keeps the view's current layer type and only attaches the smoothing paint to it.
                iv.setLayerType(iv.getLayerType(), layerPaint);
            }

        }

        // Runs for a null book too, since the cover is looked up by bookId rather than through
        // mBook.
        setCover();
    }



    /**
     * Runs on the main thread because it touches views. Progress updates during a sync are
     * ignored; only a finished sync reloads the book and refreshes both the details and the button
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatusChanged(SyncStateChangedEvent event) {
        if (!event.syncing) {
            acquireBook();
            updateBookDetails();
            updateUIToBookState();
        }
    }

    /**
     * Uses the same sync trigger as onResume, so a book that was missing when the page opened can
     * be fetched once the network returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectivityChanged(UpdateByConnectivityRequestEvent event) {
        if (mBook == null && !App.syncing && getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).checkNetwork()) {
                App.startRemoteSync();
            }

        }
    }
}
