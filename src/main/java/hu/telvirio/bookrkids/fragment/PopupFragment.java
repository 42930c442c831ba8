/*
 * Shows a full-screen dialog with a title, a message and up to three text buttons over a
 * half-transparent white background. newInstance puts the texts into the arguments Bundle and
 * keeps the button handlers in a field. onCreate reads the texts back, onCreateView fills the
 * views and sizes the inner content panel, and onStart stretches the dialog window to the whole
 * screen. A tap on a button runs the handler at the same index as its title, or dismisses the
 * dialog when there is none. Each lifecycle callback logs the title and message under the
 * navigation.popup tag.
 */
package hu.telvirio.bookrkids.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.manager.LogManager;

import java.util.ArrayList;

public class PopupFragment extends DialogFragment implements View.OnClickListener {

  private static final String ARG_TITLE = "mTitle";
  private static final String ARG_MSG = "message";
  private static final String ARG_BTN_TITLES = "buttontitles";
  private static final String ARG_BTN_HANDLERS = "buttonhandlers";
  private static final String ARG_INITIAL_CONTENT = "initialcontent";

  private TextView tvTitle;
  private TextView tvMessage;
  private ViewGroup vgButtons;
  private View content;

  private String mTitle;
  private String mMessage;
  private String mInitialContent;
  private ArrayList<String> buttonTitles = new ArrayList<>();
  private ArrayList<PopupButtonClickListener> buttonHandlers = new ArrayList<>();

  @Override
  public void onClick(View v) {
	// The button's position among the children of vgButtons is matched against the handler list,
	// so the nth title pairs with the nth handler; with two titles and one handler, the second
	// button just dismisses.
	int ndx = vgButtons.indexOfChild(v);
	if (ndx < buttonHandlers.size()) {
	  buttonHandlers.get(ndx).onClick(this);
	} else
	  dismiss();
  }

  public interface PopupButtonClickListener {
	void onClick(PopupFragment popup);
  }

  public static PopupFragment newInstance(String title, String message,
						   ArrayList<String> buttons, ArrayList<PopupButtonClickListener> handlers,
						   String initialContent) {
	PopupFragment fragment = new PopupFragment();
	Bundle args = new Bundle();
	args.putString(ARG_TITLE, title);
	args.putString(ARG_MSG, message);
	args.putStringArrayList(ARG_BTN_TITLES, buttons);
	args.putString(ARG_INITIAL_CONTENT, initialContent);
	fragment.setArguments(args);
	// A null handler list leaves the empty default, so every button then dismisses the popup; the
	// handlers live only on this object, not in the arguments.
	if (handlers != null)
	  fragment.buttonHandlers = handlers;
	return fragment;
  }

  public PopupFragment() {
	// Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (getArguments() != null) {
	  mTitle = getArguments().getString(ARG_TITLE);
	  mMessage = getArguments().getString(ARG_MSG);
	  buttonTitles = getArguments().getStringArrayList(ARG_BTN_TITLES);
	  mInitialContent = getArguments().getString(ARG_INITIAL_CONTENT);
	}

	Bundle bundle = new Bundle();
	bundle.putString(ARG_TITLE, mTitle);
	bundle.putString(ARG_MSG, mMessage);
	LogManager.getInstance().log(LogManager.DEBUG, "navigation.popup", getClass().getSimpleName() + " - onCreate", bundle);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {

	ColorDrawable background = new ColorDrawable(Color.WHITE);
	// Alpha 128 of 255 makes the white window background about half transparent.
	background.setAlpha(128);
	getDialog().getWindow().setBackgroundDrawable(background);

	View view = inflater.inflate(R.layout.fragment_popup, container, false);
	tvTitle = view.findViewById(R.id.popup_title);
	tvTitle.setText(mTitle);

	tvMessage = view.findViewById(R.id.popup_message);
	tvMessage.setText(mMessage);

	vgButtons = view.findViewById(R.id.popup_buttons);
	updateButtons();

	content = view.findViewById(R.id.popup_fragment);

	// The content panel starts out hidden.
	content.setVisibility(View.GONE);

	// The cast requires the panel's parent in fragment_popup to be a LinearLayout.
	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
	Display display = getActivity().getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	// Sized to 90% of the display; for example, 1080 x 1920 gives 972 x 1728.
	lp.width = Math.round(size.x * 0.9f);
	lp.height = Math.round(size.y * 0.9f);

	// Extra large screens get a smaller popup
	int screenLayout = getResources().getConfiguration().screenLayout;
	// Among the screen size values, only extra-large sets the bit this test checks, so a 1600 x
	// 2560 extra-large display gets 1120 x 1792 instead.
	if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	  lp.width = Math.round(size.x * 0.7f);
	  lp.height = Math.round(size.y * 0.7f);
	}

	return view;
  }

  private void updateButtons() {
	// Fills at most three buttons, the first three children of vgButtons, which must be TextViews;
	// titles past the third are not shown and unused buttons are hidden.
	for (int i = 0; i < 3; i++) {
	  TextView btn = (TextView) vgButtons.getChildAt(i);
	  if (i < buttonTitles.size()) {
		btn.setVisibility(View.VISIBLE);
		btn.setText(buttonTitles.get(i));
		btn.setOnClickListener(this);
	  } else
		btn.setVisibility(View.GONE);
	}
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
	Dialog rc = super.onCreateDialog(savedInstanceState);
	// Hides the status bar while the dialog window is shown.
	rc.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	return rc;
  }


  @Override
  public void onStart() {
	super.onStart();
	Dialog dialog = getDialog();
	if (dialog != null) {
	  // Stretching the window to both screen dimensions lets the translucent background cover the
	  // whole screen behind the content.
	  int width = ViewGroup.LayoutParams.MATCH_PARENT;
	  int height = ViewGroup.LayoutParams.MATCH_PARENT;
	  dialog.getWindow().setLayout(width, height);
	}

	Bundle bundle = new Bundle();
	bundle.putString(ARG_TITLE, mTitle);
	bundle.putString(ARG_MSG, mMessage);
	LogManager.getInstance().log(LogManager.DEBUG, "navigation.popup", getClass().getSimpleName() + " - onStart", bundle);

  }

  @Override
  public void onStop() {
	super.onStop();
	Bundle bundle = new Bundle();
	bundle.putString(ARG_TITLE, mTitle);
	bundle.putString(ARG_MSG, mMessage);
	LogManager.getInstance().log(LogManager.DEBUG, "navigation.popup", getClass().getSimpleName() + " - onStop", bundle);
  }

  @Override
  public void onDestroy() {
	super.onDestroy();
	Bundle bundle = new Bundle();
	bundle.putString(ARG_TITLE, mTitle);
	bundle.putString(ARG_MSG, mMessage);
	LogManager.getInstance().log(LogManager.DEBUG, "navigation.popup", getClass().getSimpleName() + " - onDestroy", bundle);
  }

  @Override
  public void onPause() {
	super.onPause();
	Bundle bundle = new Bundle();
	bundle.putString(ARG_TITLE, mTitle);
	bundle.putString(ARG_MSG, mMessage);
	LogManager.getInstance().log(LogManager.DEBUG, "navigation.popup", getClass().getSimpleName() + " - onPause", bundle);
  }

  @Override
  public void onResume() {
	super.onResume();
	Bundle bundle = new Bundle();
	bundle.putString(ARG_TITLE, mTitle);
	bundle.putString(ARG_MSG, mMessage);
	// Unlike the other callbacks, resume is logged at INFO rather than DEBUG level.
	LogManager.getInstance().log(LogManager.INFO, "navigation.popup", getClass().getSimpleName() + " - onResume", bundle);
  }
}
