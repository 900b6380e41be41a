package app.media;

import android.widget.TextView;

import rx.Observable;
import rx.functions.Func1;

/**
 * The text of an edit field as an Observable of its contents, emitted on subscribe and after each
 * change.
 */
public class EditTextObservable {

    public static Observable<CharSequence> of(TextView view) {
        return TextChangeObservables.textChangeEvents(view).map(new Func1<TextChangeEvent, CharSequence>() {
            @Override
            public CharSequence call(TextChangeEvent event) {
                return event.text();
            }
        });
    }
}
