/*
 * Process-wide ordered list of open activities, reached through a holder-class singleton that is
 * created on first getInstance: push appends, remove drops, and top reads the newest.
 */
package app.media;

import android.app.Activity;

import com.talnenia.lively.base.activity.LiveBaseActivity;

import java.util.LinkedList;

public class ActivityStack{
    private LinkedList<LiveBaseActivity> activityStack=new LinkedList<LiveBaseActivity>();

    public static ActivityStack getInstance(){
        return AppActivityStackHolder.INSTANCE;
    }

    private ActivityStack(){
    }

    public void push(LiveBaseActivity activity){
        activityStack.add(activity);
    }

    public void remove(LiveBaseActivity activity){
        activityStack.remove(activity);
    }

    /**
     * Last pushed entry, or null when the list is empty.
     */
    public Activity top(){
        return activityStack.size()>0?activityStack.get(activityStack.size()-1):null;
    }

    /**
     * Finishes each entry whose theme resource id equals id, without taking it out of the list.
     */
    public void finishById(int id){
        for(LiveBaseActivity activity : activityStack){
            if(activity.getThemeResId()==id){
                activity.finish();
            }
        }
    }

    static class AppActivityStackHolder{
        static ActivityStack INSTANCE=new ActivityStack();
    }
}
