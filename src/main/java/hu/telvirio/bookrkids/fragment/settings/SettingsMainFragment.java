package hu.telvirio.bookrkids.fragment.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.fragment.BaseFragment;
import hu.telvirio.bookrkids.fragment.SettingsFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsMainFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    private View fragmentholder;

    public SettingsMainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsMainFragment.
     */
    public static SettingsMainFragment newInstance() {
        SettingsMainFragment fragment = new SettingsMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The holder id looked up here differs in case from the container id used by the
        // transactions in onClick.
        fragmentholder = view.findViewById(R.id.fragmentHolder);
        ViewGroup vg = view.findViewById(R.id.settings_menu);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View ch = vg.getChildAt(i);
            ch.setOnClickListener(this);
            // The tag is the menu position and selects the page in onClick: 0 storage, 1 play
            // settings, 2 help.
            ch.setTag(i);
            if (i == 0) {
                // The first item is clicked during creation, so the storage page is shown by
                // default.
                onClick(ch);
            }
            if (i == vg.getChildCount() - 1) {
                // Only the last menu item answers a long press, which sends the report.
                ch.setOnLongClickListener(this);
            }
        }
        // A requested page index overrides the default page, using a bare View to carry the tag.
        // The key is removed so it is applied only once per arguments bundle.
        if (getArguments() != null && getArguments().containsKey(SettingsFragment.ARG_PAGER_SETTING_INDEX)) {
            View v = new View(inflater.getContext());
            v.setTag(getArguments().getInt(SettingsFragment.ARG_PAGER_SETTING_INDEX));
            onClick(v);
            getArguments().remove(SettingsFragment.ARG_PAGER_SETTING_INDEX);
        }
        return view;
    }

    private int mDevModeCounter;
    private Handler mDevModeHandler;

    @Override
    public void onClick(View view) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // Tapping any item other than play settings resets the dev-mode tap count.
        if((int) view.getTag()!=1)
        {
            mDevModeCounter = 0;
        }
        switch ((int) view.getTag()) {
            case 0:
                trans.replace(R.id.fragmentholder, StorageFragment.newInstance());
                break;
            case 1:
                if(mDevModeHandler != null)
                {
                    // Cancelling the previous tap's pending reset means only the latest tap's
                    // reset ever runs. Taps less than 500 ms apart therefore add up: five quick
                    // taps give 5 and open the dev-mode layout. A pause resets the count to 0, so
                    // the next tap starts a new count.
                    mDevModeHandler.removeCallbacksAndMessages(null);
                    mDevModeHandler = null;
                }
                mDevModeCounter++;
                mDevModeHandler = new Handler(Looper.getMainLooper());
                mDevModeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDevModeCounter = 0;
                    }
                }, 500);
                trans.replace(R.id.fragmentholder, PlaySettingsFragment.newInstance().withDevMode(mDevModeCounter>=5));
                break;
            case 2:
                trans.replace(R.id.fragmentholder, HelpFragment.newInstance("", ""));
                break;
        }
        // The commit is accepted even after state has been saved, but such a change can be lost
        // when the activity is restored.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onLongClick(View view) {
        // The notification appears only when sendReport returns true. The long press is consumed
        // either way.
        if (App.core.sendReport(""))
            ((MainActivity) getActivity()).showNotification("Adatok elküldve", "");
        return true;
    }
}
