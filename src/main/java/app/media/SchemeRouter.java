/*
 * Turns app-scheme URLs into activity launches. A table from host to activity class is read once
 * from a string array resource. buildIntent parses a URL, looks up its host, and copies the query
 * parameters and caller extras into intent extras; open starts the result. The string overloads of
 * open first rewrite live-site links into the app's live host and, when the new find-friend flag
 * is on, friendRecommend into newFriendRecommend.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Track;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * a class to route a scheme string to a target activity. the host to activity mapping is
 * loaded from the schemes string array resource (entries: "host, package.MyActivity").
 */
public class SchemeRouter
{
    /**
     * Created eagerly when the class loads, so the schemes resource is read then and UserContext
     * must already have a context.
     */
    private static final SchemeRouter instance = new SchemeRouter();


    /**
     * Keys are trimmed host names; a later resource entry with the same host replaces an earlier
     * one.
     */
    private Map<String, Class<Activity>> hostActivities;


    private SchemeRouter()
    {
        loadSchemes();
    }


    public static SchemeRouter getInstance()
    {
        return instance;
    }


    protected void loadSchemes()
    {
        String[]t = UserContext.getContext().getResources().getStringArray(R.array.schemes);
        hostActivities = new HashMap<>();

        if(t==null || t.length==0)
            return;

        for(int i=0; i<t.length; i++)
        {
            String[] entry=null;
            // Any of the characters comma, bar or semicolon separates, and adjacent separators
            // count as one, so "live, a.b.LiveActivity" gives two parts. Entries that do not split
            // into exactly two parts are skipped.
            entry = StringUtils.split(t[i], ",|;");
            if(entry==null || entry.length!=2)
                continue;

            Class cl;
            try
            {
                // A class that cannot be found is logged and skipped, leaving its host unrouted.
                cl = Class.forName(entry[1].trim());
                hostActivities.put(entry[0].trim(), cl);
            }
            catch (ClassNotFoundException e)
            {
                Log.e("sampleapp", "Can't find class " + entry[1] +
                        " for host:" + entry[0], e);
                continue;
            }

        }
    }


    public static boolean isMusicallyScheme(String scheme)
    {
        // Uses an exact, case-sensitive comparison; a null or missing scheme gives false.
        return StringUtils.equals(scheme, "musically");
    }


    public void open(String url, Context context, String from)
    {
        open(transformUri(url), context, Collections.<String, Serializable>emptyMap(), from);
    }

    public void open(String url, Context context)
    {
        open(transformUri(url), context, Collections.<String, Serializable>emptyMap(), null);
    }

    /**
     * The input must not be null, since contains is called on it directly. A link on the live site
     * whose last path segment is 42 becomes the live host with id=42; replace changes every
     * occurrence of friendRecommend.
     */
    private String transformUri(String inputUri)
    {
        String uri = inputUri;
        MusLogger.debugCaller("transformUriIfNeed: uri=%s", new Object[]{uri});
        if (inputUri.contains("live.sampleapp.example"))
        {
            Uri uriObject = Uri.parse(uri);
            uri = "musically://live?id=" + uriObject.getLastPathSegment();
        }else if (inputUri.contains("friendRecommend") && FindFriendFlags.isNewFindFriendEnabled()){
            uri = inputUri.replace("friendRecommend", "newFriendRecommend");
        }
        return uri;
    }

    public void open(String url, Context context, Map<String, Serializable> extraParams, String from)
    {
        Intent intent = buildIntent(url, extraParams);
        // No intent, meaning an empty URL, another scheme or an unknown host, ends the call
        // silently.
        if (intent == null || intent.getComponent() == null)
            return;
        // The source tag is added only when the target is the musical play screen.
        if(!TextUtils.isEmpty(from) && "com.talnenia.musically.activity.MusicalPlayActivity".equals(intent.getComponent().getClassName())) {
            intent.putExtra("INTENT_KEY_FROM", from);
        }

        // The record screen is never started from the intent. An original-sound musical of a new Track is
        // passed to AppNavigator instead, and the intent's extras are not used.
        if ("com.talnenia.musically.postmusical.view.SoftEncodeRecordActivity".equals(intent.getComponent().getClassName()))
        {
            Track track = new Track();
            AppNavigator.openRecordPermitted(context, MusicalFactory.createOriginalSoundMusical(track, UserContext.getContext()), track);
        }
        else if (context == null)
        {
            // Without an activity context, the application context starts the activity, which
            // needs NEW_TASK outside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UserContext.getContext().startActivity(intent);
        }
        else
        {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null for an empty URL, a non-app scheme or a host with no mapped activity. Query
     * values go in first, so a caller extra with the same key overwrites them; null caller values
     * are skipped.
     */
    public Intent buildIntent(String url, Map<String, Serializable> extraParams)
    {
        Intent intent = null;

        if(StringUtils2.isEmpty(url))
            return intent;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if(!isMusicallyScheme(scheme))
            return intent;

        Class<Activity> activityClass = this.getActivityForHost(uri.getHost());
        if (activityClass == null)
        {
            return intent;
        }

        intent = new Intent(UserContext.getContext(), activityClass);

        Map<String, Object> params = SchemeRouter.parseQuery(uri.getQuery(), "UTF-8");
        if(params != null && !params.isEmpty())
        {
            for (Map.Entry<String, Object> entry : params.entrySet())
            {
                Object value = entry.getValue();
                if (value == null)
                {
                    value = "";
                }

                // A repeated name arrives from parseQuery as a String[] and is stored as a string
                // array extra; a name whose value is null becomes an empty string.
                if (value instanceof String)
                {
                    intent.putExtra(entry.getKey(), (String) value);
                }
                else
                {
                    intent.putExtra(entry.getKey(), (String[]) value);
                }
            }
        }

        if(extraParams != null && !extraParams.isEmpty())
        {
            for (Map.Entry<String, Serializable> entry : extraParams.entrySet())
            {
                Serializable value = entry.getValue();
                if (value == null)
                    continue;

                intent.putExtra(entry.getKey(), value);
            }
        }

        return intent;
    }


    /**
     * get the class of the homing activity for the specified host
     * @param host URI host
     * @return the class handling the specified host
     */
    public Class<Activity> getActivityForHost(String host)
    {
        // An empty host, or one missing from the table, yields null.
        if(StringUtils2.isEmpty(host))
            return null;

        return hostActivities.get(host);
    }



    /**
     * much like <code>UrlQuerySanitizer</code>.
     * @param query use UriInstance.getQuery()
     */
    public static Map<String, Object> parseQuery(String query, String encoding)
    {
        // A repeated name keeps its first value as a String and turns into a String[] in arrival
        // order once a different value appears; repeated values are dropped. For example,
        // a=1&a=2&a=1&b=3 gives a as {"1","2"} and b as "3". An empty query, or one with no pairs,
        // returns an immutable empty map.
        Map<String, Object> ret;
        if(StringUtils2.isEmpty(query))
            ret = Collections.emptyMap();
        else
        {
            if(StringUtils2.isEmpty(encoding))
                encoding = "UTF-8";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            URLEncodedUtils.parse(params, new Scanner(query), encoding);

            if(params.isEmpty())
                ret = Collections.emptyMap();
            else
            {
                ret = new HashMap<String, Object>();
                NamedValued:
                for(NameValuePair pair:params)
                {
                    Object oldValue = ret.get(pair.getName());
                    if(oldValue == null)
                    {
                        ret.put(pair.getName(), pair.getValue());
                        continue NamedValued;
                    }

                    String v=pair.getValue();
                    String[] arrayValue;
                    if(oldValue instanceof String)
                    {
                        if (oldValue.equals(v))
                        {
                            continue NamedValued;
                        }
                        arrayValue = new String[]{(String) oldValue, v};
                    }
                    else
                    {
                        String[] a = (String[]) oldValue;
                        // A null value is never appended to an existing array; the new array is
                        // one longer, with the new value last.
                        if(v==null || containsValue(a, v))
                            continue NamedValued;

                        arrayValue = new String[a.length+1];
                        System.arraycopy(a, 0, arrayValue, 0, a.length);
                        arrayValue[arrayValue.length-1] = pair.getValue();
                    }

                    ret.put(pair.getName(), arrayValue);
                }
            }
        }

        return ret;
    }

    private static boolean containsValue(String[]a, String v)
    {
        // A null value counts as present, and a null array counts as empty.
        if(v == null)
            return true;

        int length = a==null? 0:a.length;
        for(int i=0; i<length; i++)
        {
            if(v.equals(a[i]))
                return true;
        }

        return false;
    }
}
