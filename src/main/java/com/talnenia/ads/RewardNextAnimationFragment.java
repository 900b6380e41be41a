package com.talnenia.ads;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.talnenia.lively.ads.R;

/**
 * Laid over the ad screen once the reward is granted: the coin pops in, and "Watch next" asks the
 * listener for another ad. Closing or "Watch next" removes this overlay.
 */
public class RewardNextAnimationFragment extends Fragment implements View.OnClickListener {

    public interface OnNextClickListener {
        void onClick();
    }

    private OnNextClickListener onNextClickListener;

    public void setOnNextClickListener(OnNextClickListener listener) {
        this.onNextClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_next_animation, container, false);
        // Swallows taps so they do not reach the ad screen underneath.
        view.setClickable(true);
        view.findViewById(R.id.btn_reward_next).setOnClickListener(this);
        view.findViewById(R.id.btn_reward_close).setOnClickListener(this);

        ScaleAnimation pop = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(400);
        view.findViewById(R.id.iv_reward_coin).startAnimation(pop);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (v.getId() == R.id.btn_reward_next && onNextClickListener != null) {
            onNextClickListener.onClick();
        }
    }
}
