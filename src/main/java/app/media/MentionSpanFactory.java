/*
 * Builds a clickable span on a TextView that opens the profile for a tapped mention and draws
 * mentions in the medium typeface. A tapped handle is resolved from the local DAO first and, when
 * it is not cached there, through UserProfileApi. The API result either opens the profile or shows
 * the server error.
 */
package app.media;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.domain.User;

import net.torberen.mus.dto.ResponseDTO;

public class MentionSpanFactory {

    public static TextClickable createMentionSpan(final Context context, TextView tvContent) {
        final TextClickable mentionSpan = new TextClickable();
        mentionSpan.attachTo(tvContent);
        mentionSpan.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String text, int textClickType) {
                // type 1 is a mention of a user handle
                if (textClickType == 1) {
                    // A cached user opens the profile at once, without a network call.
                    User user = DaoFactory.getResourceDao().findByHandle(text);
                    if (user != null) {
                        AppNavigator.openProfile(context, user.getUserId());
                    } else {
                        UserProfileApi.fetchUserByHandle(text, new ResultListener<ResponseDTO<User>>() {
                            @Override
                            public void onResult(ResponseDTO<User> result) {
                                if (context == null) {
                                    return;
                                }
                                // An unsuccessful response shows an error dialog, and a successful
                                // one with no user does nothing.
                                if (!result.isSuccess()) {
                                    ErrorDialogs.showResponseError(context, result);
                                } else {
                                    User user = result.getResult();
                                    if (user != null) {
                                        // Opens the profile when the user has a non-blank bid or a
                                        // user id, and passes the user id in both cases.
                                        if (StringUtils2.isNotBlank(user.getUserBid()) || user.getUserId() != null) {
                                            AppNavigator.openProfile(context, user.getUserId());
                                        }
                                    }
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onError(Exception error) {

                            }
                        });
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(TypefaceCache.getInstance().getMediumTypeface());
            }
        });
        return mentionSpan;
    }
}
