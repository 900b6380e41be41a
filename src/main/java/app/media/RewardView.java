package app.media;

import android.content.Context;

/**
 * What RewardPresenter needs from its screen: a loading toggle and a Context.
 */
public interface RewardView {
    void setLoading(boolean isLoading);
    Context getContext();
}
