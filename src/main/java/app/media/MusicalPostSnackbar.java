/*
 * Shows a snackbar after a musical is posted: a share view on success and an error view on
 * failure, each set up inside the snackbar's attach callback. The success snackbar uses duration
 * 5000 and the failed one 3000, each passed both to make and to setDuration.
 */
package app.media;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.preview.view.PostMusicalFailedView;
import com.talnenia.musically.preview.view.PostMusicalShareView;

public class MusicalPostSnackbar {

    private static int successDuration = 5000;
    private static int failedDuration = 3000;

    public static void showPostSuccess(final Musical musical) {
        Snackbar.make(successDuration, 0, new Snackbar.ShowListener() {
                                @Override
                                public void onAttached(final Snackbar snackbar) {
                                    // The snackbar is hidden while its duration and content are
                                    // set, and shown again only after the view is bound.
                                    snackbar.hideAfter(R.layout.view_musical_post_success_snackbar);
                                    snackbar.hide();
                                    snackbar.setDuration(successDuration);
                                    // getView is cast to PostMusicalShareView, so a view of any
                                    // other type makes this throw ClassCastException.
                                    PostMusicalShareView shareView = (PostMusicalShareView) snackbar.getView();
                                    shareView.bindMusical(musical, new PostMusicalShareView.ShareDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // A dismiss from inside the share view closes this
                                            // snackbar.
                                            snackbar.dismiss();
                                        }
                                    });
                                    snackbar.show();
                                }
                            }
        );
    }

    public static void showPostFailed(final Musical musical) {
        Snackbar.make(failedDuration, 0, new Snackbar.ShowListener() {
                                @Override
                                public void onAttached(Snackbar snackbar) {
                                    snackbar.hideAfter(R.layout.view_musical_post_failed_snackbar);
                                    snackbar.hide();
                                    snackbar.setDuration(failedDuration);
                                    // Same sequence as showPostSuccess but without a dismiss hook;
                                    // the view must be a PostMusicalFailedView for the cast to
                                    // succeed.
                                    PostMusicalFailedView shareView = (PostMusicalFailedView) snackbar.getView();
                                    shareView.showError(musical);
                                    snackbar.show();
                                }
                            }
        );
    }


}
