/*
 * Butter Knife binding for AskQuestionActivity. After the base class binds its views, the
 * constructor looks up the required img_question ImageView and edit MusEditText and stores them in
 * mImgQuestion and mEdit. unbind nulls both fields before delegating to the base unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.MusEditText;

public class AskQuestionActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private AskQuestionActivity target;

    public AskQuestionActivity_ViewBinding(AskQuestionActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mImgQuestion = Utils.findRequiredViewAsType(source, R.id.img_question, "field 'mImgQuestion'", ImageView.class);
        target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEdit'", MusEditText.class);
    }

    @Override
    public void unbind() {
        AskQuestionActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgQuestion = null;
        target.mEdit = null;

        super.unbind();
    }
}
