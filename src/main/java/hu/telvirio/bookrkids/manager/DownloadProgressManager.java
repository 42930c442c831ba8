/*
 * Keeps a list of books whose downloads were started and polls it once a second on a Handler. A
 * book is dropped once the core reports it downloaded for the active user, or once its download
 * progress reads -1. A finished book makes the code post a BookListUpdateRequestEvent on the
 * default EventBus, and both outcomes clear the URL's entry in FileDownloadManager. Polling starts
 * when addBook takes the list from empty to one entry, and it stops rescheduling once the list is
 * empty, so the next addBook starts it again.
 */
package hu.telvirio.bookrkids.manager;

import android.os.Handler;

import hu.telvirio.bookrcore.Book;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.events.BookListUpdateRequestEvent;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Egyszerű letöltésfigyelő
 *
 * Másodpercenként ellenőrzi a hozzáadott könyveket, és leveszi őket
 * a figyelési listáról, ha letöltődtek, vagy ha a letöltésük
 * állapota -1 (sikertelen)
 */
public class DownloadProgressManager {

    // Állandók
    private static final String TAG = "DPMANAGER";

    // Változók
    private static DownloadProgressManager sInstance;
    private ArrayList<Book> mBooks = new ArrayList<>();
    /**
     * Created with the default constructor, so the polling runs on the looper of the thread that
     * first calls getInstance.
     */
    private Handler mHandler = new Handler();

    /**
     * Instance
     *
     * @return DownloadProgressManager
     */
    public static DownloadProgressManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadProgressManager();
        }

        return sInstance;
    }

    /**
     * Class
     */
    private DownloadProgressManager() {}

    /**
     * Figyelem alá veszi a letőltendő könyvet
     *
     * @param book Book
     */
    public synchronized void addBook(Book book) {
        LogManager.getInstance().logVerbose(TAG, "Book has been added for watching: " + book.getTitle());
        mBooks.add(book);

        // Only the add that turns an empty list into one entry schedules the loop; later adds join
        // the running loop rather than starting a second one.
        if (mBooks.size() == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkBooks();

                    if (mBooks.size() > 0) {
                        mHandler.postDelayed(this, 1000);
                    }

                }
            }, 1000);
        }
    }

    /**
     * Rendszeresen ellenőriz minden figyelt könyvet
     */
    private void checkBooks() {
        for (Iterator<Book> iterator = mBooks.iterator(); iterator.hasNext();) {
            Book book = iterator.next();
            // getProgress also returns -1 for a URL it has no entry for, so a book whose URL was
            // never registered or was already cleared is dropped here too, unless it is already
            // downloaded.
            if (!App.core.isDownloadedBookForActiveUser(book.getId()) && FileDownloadManager.getInstance().getProgress(book.getDownloadurl()) == -1) {
                LogManager.getInstance().logVerbose(TAG, "Book has been dropped: " + book.getTitle());
                iterator.remove();
                FileDownloadManager.getInstance().clearProgress(book.getDownloadurl());
            } else if (App.core.isDownloadedBookForActiveUser(book.getId())) {
                iterator.remove();
                EventBus.getDefault().post(new BookListUpdateRequestEvent());

                LogManager.getInstance().logVerbose(TAG, "Book has been downloaded: " + book.getTitle());
                FileDownloadManager.getInstance().clearProgress(book.getDownloadurl());
            } else if (!App.core.isDownloadedBookForActiveUser(book.getId())) {

            }
        }
    }

}
