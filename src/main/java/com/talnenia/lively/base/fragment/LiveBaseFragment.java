package com.talnenia.lively.base.fragment;

import android.support.v4.app.Fragment;

public class LiveBaseFragment extends Fragment {

    private boolean released;

    public int getFragmentType() {
        return 0;
    }

    public boolean isActive() {
        return this.getActivity() != null && this.isAdded();
    }

    @Override
    public void onStart() {
        super.onStart();
        released = false;
    }

    /*
     * Release resources early when the hosting activity is finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A finishing activity releases here, before view and fragment teardown; the flag then
        // stops onDestroyView and onDestroy from releasing a second time.
        if(getActivity().isFinishing()){
            onRelease();
            released = true;
        }
    }

    /*
     * Release resources when the fragment view is destroyed, unless already released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(!released){
            onRelease();
            released = true;
        }
    }

    /*
     * Release resources when the fragment is destroyed, unless already released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!released){
            onRelease();
        }
    }

    /*
     * Override this method to release resources.
     */
    public void onRelease() {
    }
}
