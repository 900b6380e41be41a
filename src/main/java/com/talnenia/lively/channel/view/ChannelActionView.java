/*
 * Display contract for a channel screen: report a ResponseError, or show a Channel as another
 * user's, as the user's own, or as a notice.
 */
package com.talnenia.lively.channel.view;

import com.talnenia.lively.base.view.BaseView;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.storage.domain.Channel;

public interface ChannelActionView extends BaseView {

	void showError(ResponseError error);

	void showChannel(Channel channel);

	void showMyChannel(Channel channel);

	void showChannelNotice(Channel channel);
}
