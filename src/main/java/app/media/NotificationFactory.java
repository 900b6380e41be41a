/*
 * Converts channel and live DTOs into Notification records addressed to the current user. Both
 * builders set the id and reference id from the DTO, plus a fixed type that is also used as live
 * priority. Sender details come from the attached user when one is present.
 */
package app.media;

import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.musically.musservice.domain.Notification;

public class NotificationFactory {

	public static Notification buildChannelNotification(final ChannelDTO channelDTO) {
		final Notification notification = new Notification();
		// The handle is preset here and overwritten below only when an author is present.
		notification.setNotifyByHandle("");
		notification.setNotifyId(channelDTO.getChannelId());
		notification.setRefId(channelDTO.getChannelId());
		notification.setNotifyType(1023);
		notification.setNotifyTo(AppGlobals.getCurrentUserId());
		notification.setLivePriority(1023);
		// The video URL is taken from the first item only when one exists; otherwise url is not
		// set.
		if (channelDTO.getFirst() != null) {
			notification.setUrl(channelDTO.getFirst().getVideoUri());
		}
		final UserProfileDTO author = channelDTO.getAuthor();
		if (author != null) {
			notification.setNotifyBy(author.getId());
			notification.setNotifyByImage(author.getIcon());
			notification.setNotifyByHandle(author.getHandle());
			// The featured flag is true for any featured scope above 0.
			notification.setNotifyByFeatured(author.getFeaturedScope() > 0);
		}
		return notification;
	}

	public static Notification buildLiveNotification(final LiveDTO liveDTO) {
		final Notification notification = new Notification();
		notification.setNotifyByHandle("");
		notification.setNotifyId(liveDTO.getId());
		notification.setRefId(liveDTO.getId());
		notification.setMessage(liveDTO.getTitle());
		notification.setNotifyType(1024);
		notification.setNotifyTo(AppGlobals.getCurrentUserId());
		notification.setLivePriority(1024);
		notification.setLiveType(liveDTO.getLiveType());
		final UserProfileDTO user = liveDTO.getUser();
		if (user != null) {
			notification.setNotifyBy(user.getId());
			notification.setNotifyByImage(user.getIcon());
			notification.setNotifyByHandle(user.getHandle());
			notification.setNotifyByFeatured(user.getFeaturedScope() > 0);
		}
		// Relayed lives record the original user's handle as refBid; non-relay lives, and relays
		// without an original user, leave it unset.
		if (liveDTO.isRelay() && liveDTO.getOriginalUser() != null) {
			notification.setRefBid(liveDTO.getOriginalUser().getHandle());
		}
		return notification;
	}

}
