package app.media;

import android.widget.TextView;

/**
 * One change of a text view's text: the view and the text it holds after the change.
 */
public class TextChangeEvent {
    private final TextView view;
    private final CharSequence text;

    public TextChangeEvent(TextView view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    public TextView view() {
        return view;
    }

    public CharSequence text() {
        return text;
    }
}
