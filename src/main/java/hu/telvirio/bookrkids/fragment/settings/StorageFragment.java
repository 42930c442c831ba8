/*
 * Lists the stored books through a BookStorageAdapter and shows the space they take next to the
 * free space, as two titles and a progress bar. An observer on the adapter calls updateProgress
 * for every change the adapter reports. onStart reloads the adapter each time the fragment is
 * started. The reset button deletes all books on a worker thread and clears their download
 * progress. It then posts back to the main thread to reload the list and hide the progress dialog
 * shown at the start.
 */
package hu.telvirio.bookrkids.fragment.settings;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.telvirio.bookrcore.BigBookVector;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.Utils;
import hu.telvirio.bookrkids.adapter.BookStorageAdapter;
import hu.telvirio.bookrkids.controls.LinearLayoutManagerWithSmoothScroller;
import hu.telvirio.bookrkids.fragment.BaseFragment;
import hu.telvirio.bookrkids.manager.FileDownloadManager;
import hu.telvirio.bookrkids.manager.LogManager;
import hu.telvirio.bookrkids.manager.ProgressDialogManager;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StorageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StorageFragment extends BaseFragment {

    private static final String TAG = StorageFragment.class.getSimpleName();
    /**
     * View references set in onCreateView; onStart and updateProgress use them, so both need the
     * view to have been created.
     */
    private RecyclerView mStorageList;
    private TextView mStorageTitleReserved;
    private TextView mStorageTitleFree;
    private ProgressBar mStorageProgress;
    private TextView mResetButton;

    public StorageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_storage, container, false);

        mStorageList = v.findViewById(R.id.booklist);
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        layoutManager.setOrientation(LinearLayoutManagerWithSmoothScroller.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mStorageList.setNestedScrollingEnabled(true);
        mStorageList.setLayoutManager(layoutManager);
        mStorageTitleReserved = v.findViewById(R.id.storageTitleBookr);
        mStorageTitleFree = v.findViewById(R.id.storageTitleFree);
        mStorageProgress = v.findViewById(R.id.progress_storage);
        mResetButton = v.findViewById(R.id.reset_btn);
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The reset runs only when Utils.clickApproved accepts this tap on the reset
                // button.
                if(Utils.clickApproved(mResetButton))
                {
                    LogManager.getInstance().log(LogManager.INFO, "book.files","Összes könyv törlése",null);
                    // Shown on the UI thread before the worker starts; both branches of the worker
                    // post the matching hide back to the main looper.
                    ProgressDialogManager.getInstance().show();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Taken before deletion, so the download URLs of the removed books are
                            // still known for clearProgress below.
                            BigBookVector storedBooks = App.core.getUsedSpace();
                            // With no stored books there is nothing to delete or reload, so only
                            // the dialog is closed.
                            if (storedBooks.size() == 0) {
                                // The dialog and the list belong to the UI thread, so this worker
                                // posts its updates to a Handler on the main looper.
                                android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogManager.getInstance().hide();
                                    }
                                });
                            } else {
                                App.core.deleteAllBooksFromStorage();
                                // Download entries left by the book sync would keep book pages at 100%.
                                for (int i = 0; i < storedBooks.size(); i++) {
                                    FileDownloadManager.getInstance().clearProgress(storedBooks.get(i).getDownloadurl());
                                }
                                android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                                // The list is reloaded after deletion and only then is the dialog
                                // hidden, so the dialog stays up until the list has been
                                // refreshed.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BookStorageAdapter)mStorageList.getAdapter()).reload();
                                        ProgressDialogManager.getInstance().hide();
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            }
        });
        // Every notification kind is routed to updateProgress, so the titles and the bar follow
        // any insert, removal, move or change in the list.
        final BookStorageAdapter adapter = new BookStorageAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateProgress(adapter);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateProgress(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateProgress(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateProgress(adapter);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateProgress(adapter);
            }
        });
        mStorageList.setAdapter(adapter);
        return v;
    }

    public static StorageFragment newInstance() {
        StorageFragment fragment = new StorageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        // Reloads the list each time the fragment starts, the first start after onCreateView
        // included, so the list is fresh whenever the screen returns.
        super.onStart();
        ((BookStorageAdapter)mStorageList.getAdapter()).reload();
    }

    /**
     * Shows the adapter's used bytes and App.core's free space as readable sizes, and sets the bar
     * to the used share of their sum.
     */
    private void updateProgress(BookStorageAdapter adapter) {
        long reservedSpace = adapter.getUsedSpaceByte();
        // The double from getFreeSpace is cast to long, which drops any fractional part.
        long freeSpace = (long) App.core.getFreeSpace();
        LogManager.getInstance().logVerbose(TAG, "Reserved: " + reservedSpace + " free: " + freeSpace);
        mStorageTitleReserved.setText(App.core.getTranslation("TXT_STORAGE_BOOKR") + " (" + Utils.readableFileSize(reservedSpace) + ")");
        mStorageTitleFree.setText(App.core.getTranslation("TXT_STORAGE_FREE") + " ( " + Utils.readableFileSize(freeSpace) + " )");
        // Dividing by a hundredth of the total gives the percentage: 200 reserved and 800 free
        // give 200 / 10.0 = 20. When both are 0 the quotient is NaN, and Math.round turns it into
        // 0.
        int progress = (int) Math.round(reservedSpace / ((freeSpace + reservedSpace) / 100.0));
        mStorageProgress.setProgress(progress);
    }
}
