/*
 * Reads boolean feature flags from the beauty DAO; the new find-friend check passes false as its
 * default.
 */
package app.media;

public class FindFriendFlags
{
    private static FindFriendFlags instance = new FindFriendFlags();

    public FindFriendFlags()
    {
        super();
    }

    public static boolean isNewFindFriendEnabled()
    {
        return getFlag("use-new-find-friend", false);
    }


    public static boolean getFlag(String key, boolean def)
    {
        return DaoFactory.getBeautyDao().getBoolean(key, def);
    }
}
