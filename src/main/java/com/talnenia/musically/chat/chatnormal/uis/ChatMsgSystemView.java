/*
 * Renders a system notice row in the message list. bindItem shows the message content, and
 * bindExtra decides whether its send time is shown. initViews must have found both text views
 * before either bind runs.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ChatDateUtils;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.musically.R;

/*************************************************************************
 * 系统消息，通知类型
 *************************************************************************/
public class ChatMsgSystemView extends BaseItemView {

    private AvenirTextView       contentTextView;
    private AvenirTextView       timeTextView;
    private ChatBaseMessage      message;

    public ChatMsgSystemView(Context context) {
        super(context);
    }

    public ChatMsgSystemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_system_textview;
    }

	@Override
	protected void initViews(){
	    super.initViews();
		contentTextView = (AvenirTextView) findViewById(R.id.tx_msg_value);
		timeTextView =(AvenirTextView) findViewById(R.id.tx_time);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void bindItem(MessageItem item) {
	    super.bindItem(item);
	    // Items with null data keep the previously bound message and text.
	    if(item.getData()!=null){
	        message = (ChatBaseMessage) item.getData();
	        contentTextView.setText(message.getContent());
        }
	}

    @Override
    public void bindExtra(Object o) {
        super.bindExtra(o);
        // The extra must be a Boolean: true with a bound message shows the formatted send time,
        // and anything else hides it. A null extra fails when it is unboxed.
        if((Boolean)o && message!=null){
            timeTextView.setText(ChatDateUtils.formatTime(message.getSendTime()));
            timeTextView.setVisibility(View.VISIBLE);
        }else{
            timeTextView.setVisibility(View.GONE);
        }
    }
}
