/*
 * Base class for the app's fragments. Besides lifecycle logging, it gives subclasses a protected
 * eventTitle field and getMainActivity for typed access to the host. Each override calls the
 * Fragment superclass first and logs only after that call returns.
 */
package hu.telvirio.bookrkids.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.manager.LogManager;

/**
 * Logs every lifecycle step at DEBUG level under "navigation.page", tagged with the concrete subclass
 * name.
 */
public class BaseFragment extends Fragment {

    protected String eventTitle = "";

    @Override
    public void onStop()
    {
        super.onStop();
        // For a BookFragment the message reads "BookFragment - onStop", because getClass resolves
        // to the runtime subclass.
        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", this.getClass().getSimpleName() + " - onStop", null);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", this.getClass().getSimpleName() + " - onStart", null);
    }

    /**
     * The cast is unchecked, so a host of another activity type throws ClassCastException. While
     * the fragment is detached, getActivity returns null and so does this method.
     */
    public MainActivity getMainActivity() {
        return (MainActivity)getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", this.getClass().getSimpleName() + " - onCreate", null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", this.getClass().getSimpleName() + " - onResume", null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", this.getClass().getSimpleName() + " - onPause", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.getInstance().log(LogManager.DEBUG, "navigation.page", this.getClass().getSimpleName() + " - onDestroy", null);
    }
}
