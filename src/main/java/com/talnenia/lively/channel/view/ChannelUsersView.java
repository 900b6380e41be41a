/*
 * Content view contract that receives a list of LiveUser entries to display.
 */
package com.talnenia.lively.channel.view;

import com.talnenia.lively.base.mvp.ContentView;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

public interface ChannelUsersView extends ContentView {

	void showUsers(List<LiveUser> channelUsers);
}
