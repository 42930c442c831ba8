/*
 * A TextView that shows App.core's translation of every text it is given at run time, keeping the
 * original text when no translation comes back; the layout editor shows the text as is.
 */
package hu.telvirio.bookrkids.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import hu.telvirio.bookrkids.App;

public class TranslatedTextView extends TextView {

    public TranslatedTextView(Context context) {
        super(context);
    }

    public TranslatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslatedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TranslatedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes empty, so the translation lookup never gets null.
        if(text==null) text="";
        if(isInEditMode()) {
            super.setText(text, type);
        } else {
            String translated = App.core.getTranslation(text.toString());
            // Both a null and an empty translation fall back to the original text.
            if(translated==null || translated.length()==0) translated = text.toString();
            super.setText(translated, type);
        }
    }
}
