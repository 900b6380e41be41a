/*
 * initAds passes the activity to g.a twice, first with a config flag and then with an
 * AdConfigListener. It then builds a list of targeting strings from the current user's age and
 * from a comma-separated tag saved in shared preferences, and hands that list to g.a. startAds and
 * stopAds forward the activity to g.a and g.b.
 */
package com.talnenia.musically.musad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torrobex.crystalexpress.config.SettingConfig;
import com.torrobex.sdk.g;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.musad.listener.AdConfigListener;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MusAdHelper {

  public static void initAds(Activity activity){
    g.a(activity, AppConfig.enabled, false);
    g.a(activity.getApplicationContext(), new AdConfigListener());
    SharedPreferences preferences = activity.getSharedPreferences(SettingConfig.APP_SHAREPREFERENCES.toString(), Context.MODE_PRIVATE);
    String audienceTag = preferences.getString(SettingConfig.AUDIENCE_TARGETING_TAG.toString(),"");
    List<String> audienceTargetingList = new ArrayList<String>();
    try {
      User self = ServiceHub.getAccountService().getCurrentUser();
      if (self != null && TextUtil.isNotBlank(self.getBirthYear())) {
        // Holds an age, not a year, so a user born 24 calendar years ago yields CE_AGE:24. A
        // non-numeric birth year throws here and is caught below, so the age entry is skipped.
        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(self.getBirthYear());
        audienceTargetingList.add("CE_AGE:" + birthYear);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A missing or empty tag adds nothing. Otherwise each comma-separated piece is added untrimmed
    // after any age entry, so "a,b" adds "a" and "b".
    if(audienceTag==null || audienceTag.length()==0){
    }else{
      String[] audienceTargetingArray = audienceTag.split(",");
      for(String temp : audienceTargetingArray){
        audienceTargetingList.add(temp);
      }
    }
    g.a(activity, audienceTargetingList);
  }

  public static void startAds(Activity activity) {
    g.a(activity);
  }

  public static void stopAds(Activity activity) {
    g.b(activity);
  }
}
