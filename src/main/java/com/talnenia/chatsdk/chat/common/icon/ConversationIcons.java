/*
 * Group or single-user avatar view built from an inflated layout of five images: full, left and
 * right halves, and the second and third tiles. setViewSize picks which images are visible for a
 * size of 0 to 3. addAvatar then loads each URL into the next slot for that size, and
 * loadSingleIcon fills only the full image. setViewSize must come first, because slots are chosen
 * from viewSize as each URL loads, and a later size change does not reload them.
 */
package com.talnenia.chatsdk.chat.common.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.lively.common.util.DeviceDimens;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dynamic versions group chat icon
 *
 */
public class ConversationIcons extends PercentRelativeLayout {
    /**
     * Starts at 0; values other than 2 and 3 behave like 0.
     */
    private int viewSize;

    private ImageView leftHalf;
    private ImageView rightHalf;
    private ImageView second;
    private ImageView third;
    private ImageView full;

    /**
     * Only its size is read, as the slot index for the next addAvatar.
     */
    private CopyOnWriteArrayList<String> avatars = new CopyOnWriteArrayList<>();

    public ConversationIcons(Context context) {
        super(context);
        // Inflation must run before bindViews, since the image ids are found among the inflated
        // children.
        inflateLayout();
        bindViews();
    }

    public ConversationIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    public ConversationIcons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        int layout_id = R.layout.layout_group_chat_icons;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the inflated views are attached as its children.
        inflater.inflate(layout_id, this);
    }

    private void bindViews() {
        leftHalf = (ImageView) findViewById(R.id.img_half_left);
        rightHalf = (ImageView) findViewById(R.id.img_half_right);
        second = (ImageView) findViewById(R.id.img_second);
        third = (ImageView) findViewById(R.id.img_third);
        full = (ImageView) findViewById(R.id.img_full);
    }

    public void setViewSize(int size) {
        // A repeated size is ignored, so setViewSize(0) on a new view leaves the visibility set in
        // the layout file.
        if(viewSize != size){
            viewSize = size;
            switch (viewSize) {
                case 0:
                    full.setVisibility(View.VISIBLE);
                    rightHalf.setVisibility(View.INVISIBLE);
                    leftHalf.setVisibility(View.INVISIBLE);
                    second.setVisibility(View.INVISIBLE);
                    third.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    full.setVisibility(View.VISIBLE);
                    rightHalf.setVisibility(View.INVISIBLE);
                    leftHalf.setVisibility(View.INVISIBLE);
                    second.setVisibility(View.INVISIBLE);
                    third.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // Two slots: left and right halves side by side.
                    rightHalf.setVisibility(View.VISIBLE);
                    leftHalf.setVisibility(View.VISIBLE);
                    full.setVisibility(View.INVISIBLE);
                    second.setVisibility(View.INVISIBLE);
                    third.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    // Three slots: left half plus the second and third tiles.
                    rightHalf.setVisibility(View.INVISIBLE);
                    leftHalf.setVisibility(View.VISIBLE);
                    full.setVisibility(View.INVISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    break;
                default:
                   full.setVisibility(View.VISIBLE);
                    rightHalf.setVisibility(View.INVISIBLE);
                    leftHalf.setVisibility(View.INVISIBLE);
                    second.setVisibility(View.INVISIBLE);
                    third.setVisibility(View.INVISIBLE);
                    break;

            }
        }
    }

    public void clearAvatars(){
        // Resets the next slot to 0 but leaves the images already loaded in place.
        avatars.clear();
    }

    public void addAvatar(String url) {
        // The index is taken before appending, so the first call fills slot 0 and the second slot
        // 1; URLs beyond the slots for the current size are kept but not shown.
        loadAvatarAt(avatars.size(), url);

        avatars.add(url);
    }

    /**
     * Loads into the full image with a group or user placeholder chosen by isGroup, without
     * touching visibility, so it shows only where setViewSize left full visible.
     */
    public void loadSingleIcon(String url, boolean isGroup){

        if(isGroup) {
            ImageLoader.loadCropped(url, R.drawable.chat_im_group_default_icon, full);
        }
        else{
            ImageLoader.loadCropped(url, R.drawable.chat_im_default_user_icon, full);
        }
    }

    private void loadAvatarAt(Integer index, String url) {
        // Sizes above 3 fall to the default case and load the first avatar into the full image,
        // which setViewSize shows.
        switch (viewSize) {
            default:
            case 0:
            case 1:
                // The full image is a square of 13% of screen width: on a 1080 px wide screen,
                // (int) 140.4 gives 140 by 140.
                if(index == 0) {
                    ImageLoader.loadResized(url, R.drawable.chat_im_group_default_icon, full,
                            (int) (DeviceDimens.getScreenWidth() * 0.13), (int) (DeviceDimens.getScreenWidth() * 0.13));
                }
                break;
            case 2:

                if(index == 0){
                    // Halves are half as wide as the full image: 1080 × 0.065 = 70.2, so 70 by 140
                    // px.
                    ImageLoader.loadResized(url, R.drawable.group_left_half, leftHalf, (int)(DeviceDimens.getScreenWidth() * 0.065), (int) (DeviceDimens.getScreenWidth() * 0.13));
                }
                else if(index == 1){
                    ImageLoader.loadResized(url, R.drawable.group_left_half, rightHalf, (int)(DeviceDimens.getScreenWidth() * 0.065), (int) (DeviceDimens.getScreenWidth() * 0.13));
                }
                break;
            case 3:
                if(index == 0) {
                    ImageLoader.loadResized(url, R.drawable.group_left_half, leftHalf, (int)(DeviceDimens.getScreenWidth() * 0.065), (int) (DeviceDimens.getScreenWidth() * 0.13));
                }else if(index == 1){
                    // Small tiles are quarter size, 70 by 70 px on the same 1080 px screen.
                    ImageLoader.loadResized(url, R.drawable.group_left_half, second, (int)(DeviceDimens.getScreenWidth() * 0.065), (int) (DeviceDimens.getScreenWidth() * 0.065));
                }
                else if(index == 2){
                    ImageLoader.loadResized(url, R.drawable.group_left_half, third, (int)(DeviceDimens.getScreenWidth() * 0.065), (int) (DeviceDimens.getScreenWidth() * 0.065));
                }
                break;
        }
    }
}
