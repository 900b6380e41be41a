/*
 * Binds a plain action text row. inflateContent fills a ViewStub with the action text layout and
 * keeps its TextView, and setText then writes into that view, so inflateContent must run before
 * setText.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

/**
 * Action text view holder.
 */
public class ActionTextViewHolder extends RecyclerView.ViewHolder implements ChatItemBinder {

    protected TextView contentText;

    protected View.OnClickListener clickListener;

    public ActionTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void inflateContent(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_action_common_text);
        View view = stub.inflate();
        // contentText stays null until this line runs, so calling setText before inflation throws
        // NullPointerException.
        contentText = (TextView) view.findViewById(R.id.tv_action_content);
    }

    @Override
    public void clearViews(ViewGroup stub) {
        // A null group is skipped rather than dereferenced.
        if (stub != null) {
            stub.removeAllViews();
        }
    }

    @Override
    public void setText(String text) {
        contentText.setText(text);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
