/*
 * Static entry points for storing and looking up chat users and the relationships between users.
 * User lookups and saves go through the shared DirectUserDaoHolder instance. Each relationship
 * call builds its own new DirectUserRelationshipDao and delegates to it, so no relationship state
 * is kept between calls.
 */
package com.talnenia.musically.directly.easemob.user;

import com.talnenia.musically.directly.db.DirectUserDaoHolder;
import com.talnenia.musically.directly.db.dao.DirectUserRelationshipDao;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;

import java.util.List;

public class DirectUserHelper {

    /**
     * Looks up the user by the chat-side name, the same value saved as directName when a sender's
     * profile is fetched.
     */
    public static DirectUser getDirectUserByName(String userName) {
        return DirectUserDaoHolder.getInstance().findByDirectName(userName);
    }

    public static DirectUser getDirectUserById(long userId) {
        return DirectUserDaoHolder.getInstance().findByUserId(userId);
    }

    public static void saveDirectUser(DirectUser user) {
        DirectUserDaoHolder.getInstance().save(user);
    }

    public static void saveRelationship(DirectUserRelationship relationship) {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        relationshipDao.saveRelationship(relationship);
    }

    public static void saveRelationships(List<DirectUserRelationship> relationships) {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        relationshipDao.saveAll(relationships);
    }

    /**
     * The owner side of the lookup is taken from the signed-in user of the musical service, so it
     * needs a current user with a non-null id, which longValue unboxes.
     */
    public static DirectUserRelationship getCurrentUserRelationship(long directUserId) {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        return relationshipDao.findRelationship(
                ServiceLocator.getMusicalService().getCurrentUser().getUserId().longValue(), directUserId);
    }

    public static DirectUserRelationship getRelationship(long userId, long directUserId) {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        return relationshipDao.findRelationship(userId, directUserId);
    }

    /**
     * Matches relationships by user name instead of by numeric id, delegating the search to the
     * relationship DAO.
     */
    public static List<DirectUserRelationship> getRelationships(String userName) {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        return relationshipDao.searchByUserName(userName);
    }

    /**
     * Every stored relationship whose sender is the given user.
     */
    public static List<DirectUserRelationship> getRelationshipsOf(long userId) {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        return relationshipDao.findBySenderUserId(userId);
    }

    /**
     * Clears stored relationships only; user records saved through saveDirectUser are left in
     * place.
     */
    public static void deleteAll() {
        DirectUserRelationshipDao relationshipDao = new DirectUserRelationshipDao();
        relationshipDao.clearAll();
    }
}
