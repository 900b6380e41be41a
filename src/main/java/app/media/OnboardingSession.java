/*
 * Keeps one lazily created record of an onboarding sign-up: its social type, a session id and the
 * current page. start clears and fills all three, and setCurrentPage updates the page.
 * attachToEvent copies the three into a statistics event only while all of them are set.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

public class OnboardingSession
{
    public static OnboardingSession instance;

    public static boolean enabled = true;

    private String socialType;

    private String sessionId;

    private String currentPage;

    public static OnboardingSession getInstance()
    {
        if (instance == null)
            instance = new OnboardingSession();
        return instance;
    }


    private OnboardingSession()
    {
        super();
    }


    public void start(String aType, int introPageCount)
    {
        reset();

        socialType = aType;
        // The id is the device id followed directly by the current time in milliseconds, with no
        // separator.
        sessionId = DeviceInfoUtils.getDeviceId(MusicallyApplication.getInstance()) + String.valueOf(System.currentTimeMillis());
        currentPage = String.valueOf(introPageCount);
    }

    public void setCurrentPage(int intro)
    {
        currentPage = String.valueOf(intro);
    }

    public static SEvent attachToEvent(SEvent source)
    {
        // Any empty field, as before start or after reset, leaves the event untouched; the same
        // event object is returned either way.
        if(TextUtils.isEmpty(getInstance().getSessionId())
                || TextUtils.isEmpty(getInstance().getSocialType())
                || TextUtils.isEmpty(getInstance().getCurrentPage())) {
            return source;
        }

        source.putData("onboarding_sign_up_session_id", getInstance().getSessionId());
        source.putData("onboarding_sign_up_social_type", getInstance().getSocialType());
        source.putData("onboarding_sign_up_current_page", getInstance().getCurrentPage());

        return source;
    }

    public void reset()
    {
        socialType = null;
        sessionId = null;
        currentPage = null;
    }

    public String getSocialType()
    {
        return socialType;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getCurrentPage()
    {
        return currentPage;
    }
}
