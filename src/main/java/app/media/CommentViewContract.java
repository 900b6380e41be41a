/*
 * Declares the callbacks that CommentPresenter drives: list updates for first and later pages,
 * single-comment changes, errors, loading state, and the Activity its subscribers are built with.
 */
package app.media;

import android.app.Activity;

import java.util.List;

public class CommentViewContract
{

    public interface CommentView
    {

        void addComment(Comment comment);

        void removeComment(Comment comment);

        void showFirstPage(List<Comment> comments, boolean lastPage);

        void appendComments(List<Comment> comments, boolean lastPage);

        void showError(String error);

        void onFirstPageLoaded();

        void onLoadingStart();

        void onLoadComplete();

        void updateComment(Comment comment);

        Activity getActivity();
    }

}
