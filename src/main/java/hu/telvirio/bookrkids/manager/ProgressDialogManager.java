/*
 * Holds one blocking progress dialog for the current activity. initActivity throws away any
 * previous dialog and builds a new one with a centred spinner, while show and hide display or
 * dismiss it. initActivity must run for each activity before show, since the dialog is bound to
 * the activity it was built with.
 */
package hu.telvirio.bookrkids.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.R;

public class ProgressDialogManager {

    private static final String TAG = ProgressDialogManager.class.getSimpleName();

    private static ProgressDialogManager sInstance;
    private Dialog mDialog;

    /**
     * Instance
     *
     * @return ProgressDialogManager
     */
    public static ProgressDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProgressDialogManager();
        }

        return sInstance;
    }

    /**
     * Class
     */
    private ProgressDialogManager() {
    }

    /**
     * Activity frissítése
     *
     * @param context Activity
     */
    public void initActivity(Activity context) {
        // Dismisses the previous activity's dialog; on the first call mDialog is null, and hide
        // swallows the resulting exception.
        hide();

        mDialog = new Dialog(context);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(android.R.color.transparent);

        ProgressBar pb = new ProgressBar(context);

        // The spinner is a square whose side is the circle_progress dimension, in pixels.
        int circleSize = App.sInstance.getResources().getDimensionPixelSize(R.dimen.circle_progress);
        pb.setLayoutParams(new LinearLayout.LayoutParams(circleSize, circleSize));
        ll.addView(pb);

        mDialog.setContentView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Not cancelable, so back presses and outside touches do not close it; only hide does.
        mDialog.setCancelable(false);

    }

    /**
     * Megjelenítés
     */
    public void show() {
        try {
            // Any failure, such as a call before initActivity, is swallowed and the dialog simply
            // does not appear.
            mDialog.show();
        } catch (Exception e) {}

    }

    /**
     * Eltűntetés
     */
    public void hide() {

        try {
            mDialog.dismiss();
        } catch (Exception e) {}

    }
}
