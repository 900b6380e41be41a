/*
 * Popup window whose content is the div_msgpoptitle layout, inflated once in the constructor.
 */
package com.talnenia.musically.directly.view.msgview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talnenia.musically.directly.R;

public class MsgPopTitle extends PopupWindow{

    private View contentView = null;
    public MsgPopTitle(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root gets no parent layout params and the
        // PopupWindow hosts it directly.
        contentView = inflater.inflate(R.layout.div_msgpoptitle, null);
        setContentView(contentView);
    }
}
