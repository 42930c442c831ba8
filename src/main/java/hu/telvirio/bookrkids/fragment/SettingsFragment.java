/*
 * Hosts the settings screen: it inflates a background image and a swipe-locked pager, then, after
 * the first layout pass, fits the pager inside the image by scaling margins taken from a 1024x768
 * reference frame. The pager has a single page built by SettingsMainFragment. That page receives a
 * setting index copied once from this fragment's arguments and then removed. The back button moves
 * the pager back to page 0 if it is on page 1, and otherwise passes the back press to the
 * activity.
 */
package hu.telvirio.bookrkids.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.controls.LockableViewPager;
import hu.telvirio.bookrkids.fragment.settings.SettingsMainFragment;
import hu.telvirio.bookrkids.manager.LogManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Argument key read by the pager adapter; getItem copies its value to the first page and then
     * deletes it, so a page created again later does not reuse it.
     */
    public static final String ARG_PAGER_SETTING_INDEX = "ARG_PAGER_SETTING_INDEX";
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Set in onCreateView and then shared by the layout listener, the pager adapter and the back
     * button listener.
     */
    private LockableViewPager content;

    public SettingsFragment() {
        super();
        eventTitle = "Settings";
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.getInstance().logVerbose(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogManager.getInstance().logVerbose(TAG, "onCreateView");
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_settings_nav, container, false);
        content = v.findViewById(R.id.settings_content);
        // Views have no measured size until layout, so the margins are computed in a global layout
        // listener, once the sizes of bg and content are known.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first call, so the margins are applied once;
                // setLayoutParams below triggers another layout that would otherwise run it again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                } else {
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                ImageView bg = v.findViewById(R.id.settings_bg);
                LogManager.getInstance().logVerbose(TAG, "Content: " + content.getWidth() + " - " + content.getHeight());
                LogManager.getInstance().logVerbose(TAG, "Content: " + bg.getWidth() + " - " + bg.getHeight() + " - " + bg.getLeft() + " - " + bg.getRight());
                LogManager.getInstance().logVerbose(TAG, "Content: " + bg.getDrawable().getBounds() + " - " + bg.getDrawable().getIntrinsicWidth() + " - " + bg.getDrawable().getIntrinsicHeight());
                // Scale the 1024x768 reference margins to the actual background size
                float div = (1024f / bg.getWidth());
                // vmargin is half the gap between the height the image would have at 4:3 and its
                // real height; e.g. width 512 and height 400 give div 2, 768/2 = 384, and vmargin
                // (384 - 400) / 2 = -8.
                float vmargin = ((768f / div) - bg.getHeight()) / 2;
                // Order is left, top, right, bottom; with div 2 and vmargin -8 the top and bottom
                // margins are 115 + 8 = 123 and the left margin is bg.getLeft() + 87.5.
                float[] margins = {bg.getLeft() + 175f / div, 230f / div - vmargin, bg.getLeft() + 195f / div, 230f / div - vmargin};

                LogManager.getInstance().logVerbose(TAG, "VMargins " + vmargin);
                LogManager.getInstance().logVerbose(TAG, "Margins " + margins[0] + " - " + margins[1] + " - " + margins[2] + " - " + margins[3]);

                // The cast requires the pager's parent to be a RelativeLayout; the float margins
                // are rounded to whole pixels.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                lp.leftMargin = Math.round(margins[0]);
                lp.rightMargin = Math.round(margins[2]);
                lp.topMargin = Math.round(margins[1]);
                lp.bottomMargin = Math.round(margins[3]);
                content.setLayoutParams(lp);
            }
        });
        // The child fragment manager nests the page fragments inside this fragment.
        content.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions other than 0 return null, but getCount is 1, so only position 0 is
                // requested.
                Fragment rc = null;
                if (position == 0) {
                    rc = SettingsMainFragment.newInstance();
                    if (getArguments() != null && getArguments().containsKey(ARG_PAGER_SETTING_INDEX)) {
                        Bundle b = new Bundle();
                        b.putInt(ARG_PAGER_SETTING_INDEX, getArguments().getInt(ARG_PAGER_SETTING_INDEX));
                        rc.setArguments(b);
                        // Removing the key makes the index one-shot.
                        getArguments().remove(ARG_PAGER_SETTING_INDEX);
                    }
                }
                LogManager.getInstance().logVerbose(TAG, "getItem: " + position + " - " + rc);

                return rc;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        content.setOffscreenPageLimit(0);
        content.setSwipeLocked(true);

        View btn = v.findViewById(R.id.back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a count of 1 the current item stays 0, so the activity handles the back
                // press.
                if (content.getCurrentItem() == 1) {
                    content.setCurrentItem(0);
                } else {
                    getActivity().onBackPressed();
                }

            }
        });

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        // An empty Bundle makes getArguments non-null, so callers can put ARG_PAGER_SETTING_INDEX
        // into it after creation.
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogManager.getInstance().logVerbose(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
