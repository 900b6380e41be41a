/*
 * Chooses the versioned schema steps to run and runs them in ascending supportVersion order.
 * upgrade takes every listed step whose version is above oldVersion. create takes only the first
 * listed step, and only when newVersion is at or above its version. Either way, executeUpgrader
 * calls upgrade on each chosen step, which for the listed steps does the same as create.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader.versions;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.SchemeUpgrader;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.SchemeVersionUpgrader;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ChatUpgraderBuilder implements SchemeUpgrader{

    /**
     * Version the database has before the upgrade, compared by needUpgrade.
     */
    private int oldVersion;

    /**
     * Target version; only the create path uses it.
     */
    private int newVersion;

    public ChatUpgraderBuilder(int oldVersion, int newVersion){
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }


    @Override
    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        LinkedList<SchemeVersionUpgrader> baseUpGraderList = findUpgraderList(false);
        executeUpgrader(baseUpGraderList, db, connectionSource);
    }

    @Override
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) {
        LinkedList<SchemeVersionUpgrader> baseUpGraderList = findUpgraderList(true);
        executeUpgrader(baseUpGraderList, db, connectionSource);
    }

    protected void executeUpgrader(LinkedList<SchemeVersionUpgrader> baseUpGraderList,
                                      SQLiteDatabase db, ConnectionSource connectionSource){
        if(baseUpGraderList == null || baseUpGraderList.isEmpty()){
            return;
        }

        // Sorting makes the run order follow supportVersion rather than the order in which steps
        // are listed.
        Collections.sort(baseUpGraderList, new SchemeUpgraderComparator());

        for(; ;){
            // poll removes each step, so the list is empty once the loop ends.
            SchemeVersionUpgrader upgrader = baseUpGraderList.poll();
            if(upgrader == null){
                break;
            }

            upgrader.upgrade(db, connectionSource);
        }
    }

    public LinkedList<SchemeVersionUpgrader> findUpgraderList(boolean isCreate){
        // New steps are added here; create relies on the base step staying first.
        SchemeVersionUpgrader[] schemeList = new SchemeVersionUpgrader[]{
                new ChatUpgraderBaseCreate(),
                new ChatUpgrader20170210(),
        		new ChatUpgrader20170306(),
        };
        return findUpGraders(schemeList, isCreate);
    }


    private LinkedList<SchemeVersionUpgrader> findUpGraders(SchemeVersionUpgrader[] schemeList, boolean isCreate) {
        LinkedList<SchemeVersionUpgrader> baseUpGraderList = new LinkedList<SchemeVersionUpgrader>();
        if(schemeList.length == 0){
            return baseUpGraderList;
        }

        if(isCreate){
            SchemeVersionUpgrader upgrader = schemeList[0];
            // Example: newVersion DB_VERSION_20170306 gives 20161116 <= 20170306, so only the base
            // create step is chosen.
            if(upgrader.needCreate(this.newVersion)){
                baseUpGraderList.add(upgrader);
            }
        }else{
            for(SchemeVersionUpgrader s: schemeList){
                // Example: oldVersion 20170210 selects only the 20170306 step, since 20161116 and
                // 20170210 are not above it.
                if(s.needUpgrade(this.oldVersion)){
                    baseUpGraderList.add(s);
                }
            }

            if(!baseUpGraderList.isEmpty()){
                SchemeVersionUpgrader supgrader = baseUpGraderList.get(baseUpGraderList.size() -1);
                String needUpgraderMsg = "oldVersion:" + this.oldVersion + ", supportVersion:" + supgrader.supportVersion();
            }
        }

        return baseUpGraderList;
    }


    static class SchemeUpgraderComparator implements Comparator<SchemeVersionUpgrader>{

        @Override
        public int compare(SchemeVersionUpgrader lhs, SchemeVersionUpgrader rhs) {
            // Ascending order by supportVersion; equal versions compare as 0.
            return lhs.supportVersion() > rhs.supportVersion() ? 1 : (lhs.supportVersion() < rhs.supportVersion() ? -1 : 0);
        }

    }

}
