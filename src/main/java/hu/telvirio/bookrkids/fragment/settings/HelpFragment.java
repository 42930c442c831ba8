/*
 * Builds the help page at runtime. onCreateView inflates a layout holding an empty list, and for
 * each FAQ entry the core returns it appends a bold title and a plain answer TextView, in order.
 * The page therefore has two views per entry, and none when the list is empty.
 */
package hu.telvirio.bookrkids.fragment.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.telvirio.bookrcore.FAQItem;
import hu.telvirio.bookrcore.FAQItemVector;
import hu.telvirio.bookrkids.App;
import hu.telvirio.bookrkids.R;
import hu.telvirio.bookrkids.fragment.BaseFragment;

/**
 * The help page: the core's FAQ as titles and answers.
 * Use the {@link HelpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public HelpFragment() {
        // Required empty public constructor
    }

    public static HelpFragment newInstance(String param1, String param2) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_help, container, false);
        LinearLayout list = v.findViewById(R.id.faq_list);
        // 8dp converted to pixels for the current density; at density 2.0 this is 16 px, and the
        // int cast drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The list is read from the core each time the view is created, so a recreated page shows
        // the core's current FAQ.
        FAQItemVector faq = App.core.getFAQ();
        for (int i = 0; i < faq.size(); i++) {
            FAQItem item = faq.get(i);
            TextView title = new TextView(inflater.getContext());
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Titles get twice the base padding above and half of it below, so each title groups
            // with the answer under it rather than the entry before.
            title.setPadding(pad, 2 * pad, pad, pad / 2);
            title.setText(item.getTitle());
            list.addView(title);
            TextView content = new TextView(inflater.getContext());
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Answers have no top padding, so they sit right under their title; the bottom padding
            // separates one entry from the next.
            content.setPadding(pad, 0, pad, pad);
            content.setText(item.getContent());
            list.addView(content);
        }
        return v;
    }
}
