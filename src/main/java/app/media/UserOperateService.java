package app.media;

import android.content.Context;

import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.musservice.domain.User;

/**
 * ServiceRegistry caches this service for the process. release() does not clear that cache, so
 * later lookups return the same instance.
 */
public interface UserOperateService extends ServiceBase
{
	public void openLoginPage(Context context);

	public void openChatPage(Context context, String currentPageName);

	public void openFollowPage(Context context, String currentPageName);

	public void performUserOperate(User user, UserOperateType type);

	/**
	 * Sends a share link to a chat when the chat module is not there to share the item itself.
	 */
	public void shareLink(Context context, String url);

	void release();
}
