/*
 * Shows a panel of on/off image buttons for playback and app settings, each seeded in onCreateView
 * from the current value in App.core, CompatibilityManager or the "CORE" shared preferences. A tap
 * goes through onClick. It first hands the view to MainActivity.onTogglePressed, then reads the
 * button's selected state, writes it back to the matching setting and logs the change. The
 * developer-mode button also wipes local files and restarts the app. withDevMode must be called
 * before the view is built, because mDevMode is read only in onCreateView.
 */
package hu.telvirio.bookrkids.fragment.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.MainActivity;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.fragment.BaseFragment;
import hu.telvirio.bookrkids.manager.CompatibilityManager;
import hu.telvirio.bookrkids.manager.LogManager;

import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlaySettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class PlaySettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Container for the developer-mode switch; its visibility is set once, in onCreateView, from
     * mDevMode.
     */
    private View mDevModeLayout;
    /**
     * Plain field set by withDevMode and not kept in the arguments Bundle, so a fragment recreated
     * by the system starts with false.
     */
    private boolean mDevMode;

    public PlaySettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rv= inflater.inflate(R.layout.fragment_play_settings, container, false);
        mDevModeLayout= rv.findViewById(R.id.layout_devmode);
        mDevModeLayout.setVisibility(mDevMode?View.VISIBLE:View.GONE);
        ImageButton imgb = rv.findViewById(R.id.onoff_uisounds);
        imgb.setSelected(App.core.getUISounds());
        imgb.setOnClickListener(this);
        imgb = rv.findViewById(R.id.onoff_narration);
        // Narration is stored as a mute flag, so the button is selected when mute is off; onClick
        // inverts the value the same way when storing it.
        imgb.setSelected(!App.core.getMute());
        imgb.setOnClickListener(this);
        imgb = rv.findViewById(R.id.onoff_firstpage);
        imgb.setSelected(App.core.getContinueBook());
        imgb.setOnClickListener(this);
        imgb = rv.findViewById(R.id.onoff_wifionly);
        imgb.setSelected(App.core.getWifiOnly());
        imgb.setOnClickListener(this);
        imgb= rv.findViewById(R.id.onoff_hw_acc);
        imgb.setSelected(CompatibilityManager.getInstance().isHWAccelerationEnabled());
        imgb.setOnClickListener(this);
        imgb= rv.findViewById(R.id.onoff_devmode);
        // Read from the same preferences file and key that onClick writes, and false when the key
        // was never set.
        imgb.setSelected(getContext().getSharedPreferences("CORE", Context.MODE_PRIVATE).getBoolean("DEVMODE", false));
        imgb.setOnClickListener(this);
        return rv;
    }

    /**
     * Returns this so it can be chained onto the factory, as in newInstance().withDevMode(true).
     */
    public PlaySettingsFragment withDevMode(boolean val){
        mDevMode = val;
        return this;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PlaySettingsFragment.
     */
    public static PlaySettingsFragment newInstance() {
        PlaySettingsFragment fragment = new PlaySettingsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity act = (MainActivity)getActivity();
        // The activity is told about the tap first; the selected state read below is whatever
        // state the view has after this call, and that is the value stored.
        act.onTogglePressed(view);
        LogManager.getInstance().logVerbose("ONOFF", "Set " + view.isSelected());
        boolean selected = view.isSelected();
        // Stays empty if the view's id matches no case, and is then logged empty.
        String setting = "";
        switch (view.getId())
        {
            case R.id.onoff_narration:
                App.core.setMute(!view.isSelected());
                setting = "Narrálás";
                break;
            case R.id.onoff_firstpage:
                App.core.setContinueBook(view.isSelected());
                setting="Könyv folytatás";
                break;
            case R.id.onoff_wifionly:
                App.core.setWifiOnly(view.isSelected());
                setting="Csak wifi";
                break;
            case R.id.onoff_uisounds:
                App.core.setUISounds(view.isSelected());
                setting="Hangok";
                break;
            case R.id.onoff_hw_acc:
                CompatibilityManager.getInstance().setHWAccelerationEnabled(view.isSelected());
                setting = "Hardver gyorsítás";
                break;
            case R.id.onoff_devmode:
                App.core.setDevelopment(view.isSelected());
                // commit writes synchronously, so the flag is on disk before System.exit ends the
                // process further down.
                getContext().getSharedPreferences("CORE", Context.MODE_PRIVATE).edit().putBoolean("DEVMODE", view.isSelected()).commit();

                // Deletes the top-level entries of the internal files, cache and external files
                // directories; File.delete fails on a non-empty directory, so such directories
                // remain.
                File dir = getContext().getFilesDir();
                if(dir!=null)
                {
                    for(File f : dir.listFiles())
                    {
                        f.delete();
                    }
                }
                dir = getContext().getCacheDir();
                if(dir != null)
                {
                    for(File f : dir.listFiles())
                    {
                        f.delete();
                    }
                }
                dir = getContext().getExternalFilesDir("");
                if(dir != null)
                {
                    for(File f : dir.listFiles())
                    {
                        f.delete();
                    }
                }
                // Schedules MainActivity to start 100 ms from now and then ends the process, so
                // the app comes back up in the new mode; FLAG_CANCEL_CURRENT replaces any earlier
                // pending intent with the same request code.
                Intent startIntent = new Intent(getContext(), MainActivity.class);
                int pendingIntentId = 123456;
                PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), pendingIntentId,    startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                System.exit(0);
                break;
        }
        // Reached by every case except developer mode, whose System.exit runs first; the setting
        // label and the selected state are sent as strings.
        Bundle bundle = new Bundle();
        bundle.putString("beállítás",setting);
        bundle.putString("aktív:",""+selected);
        LogManager.getInstance().log(LogManager.INFO, "user.settings","Beállítás módosítás",bundle);
    }
}
