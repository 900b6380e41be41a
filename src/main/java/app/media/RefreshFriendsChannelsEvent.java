package app.media;

/**
 * Posted when the friends' channel list should be loaded again from its first page.
 */
public class RefreshFriendsChannelsEvent {
}
