/*
 * Static shortcuts over the direct-message data access objects: user lookups and saves go through
 * the user DAO from DirectDaoHolder, while each relationship call builds a fresh
 * DirectUserRelationshipDao. The class keeps no state of its own, so every result depends wholly
 * on what the DAOs store.
 */
package com.talnenia.musically.directly.easemob.c;

import com.talnenia.musically.directly.dao.DirectDaoHolder;
import com.talnenia.musically.directly.dao.impl.DirectUserRelationshipDao;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;

import java.util.List;

public class DirectUserHelper {

    public static DirectUser getUser(long userId) {
        return DirectDaoHolder.getUserDao().findByUserId(userId);
    }

    public static DirectUser getUserByName(String name) {
        return DirectDaoHolder.getUserDao().findByDirectName(name);
    }

    public static DirectUserRelationship getRelationship(long userA, long userB) {
        // The arguments go to findRelationship unchanged, as userA then userB.
        return new DirectUserRelationshipDao().findRelationship(userA, userB);
    }

    public static void clearRelationships() {
        new DirectUserRelationshipDao().clearAll();
    }

    public static void saveUser(DirectUser directUser) {
        DirectDaoHolder.getUserDao().save(directUser);
    }

    public static void saveRelationship(DirectUserRelationship relationship) {
        new DirectUserRelationshipDao().saveRelationship(relationship);
    }

    public static void saveRelationships(List<DirectUserRelationship> relationships) {
        new DirectUserRelationshipDao().saveAll(relationships);
    }

    public static DirectUserRelationship getRelationshipWithUser(long userId) {
        DirectUserRelationshipDao directUserRelationshipDao = new DirectUserRelationshipDao();
        // The signed-in account's id is always the first party, so callers pass only the other
        // user's id; this needs a current user from the account service.
        Long myUserId = ServiceHub.getAccountService().getCurrentUser().getUserId();
        return directUserRelationshipDao.findRelationship(myUserId, userId);
    }

    public static List<DirectUserRelationship> getRelationships(String name) {
        DirectUserRelationshipDao directUserRelationshipDao = new DirectUserRelationshipDao();
        return directUserRelationshipDao.searchByUserName(name);
    }


}
