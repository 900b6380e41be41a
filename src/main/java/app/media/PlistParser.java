/*
 * Reads an XML property list file into nested HashMaps: readPlist scans to the first dict element
 * and hands the shared pull parser to parseDict, which recurses into parseDict and parseArray for
 * nested containers. Each nested call consumes events up to and including its own closing tag and
 * leaves the parser on the following event, so the caller re-reads the current event instead of
 * advancing. Keys map to strings, booleans, nested maps or lists of maps.
 */
package app.media;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PlistParser {

    /**
     * Returns the top-level dict's entries, or an empty map when the file has no dict or cannot be
     * read or parsed; errors are printed, not thrown.
     */
    public static HashMap<String, Object> readPlist(File pListFile){

        HashMap<String, Object> hashmap = new HashMap<String, Object>();

        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(pListFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while( event!=XmlPullParser.END_DOCUMENT ){

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if("dict".equals(parser.getName()))
                            return parseDict(parser, event);
                        break;
                }
                event = parser.next();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return hashmap;
    }


    private static HashMap<String, Object> parseDict(XmlPullParser parser, int event) throws Exception {

        // Values that appear before any key element are stored under the empty-string key.
        String key = "";
        HashMap<String, Object> result = new HashMap<String, Object>();

        // Depth of dict elements opened by this call; the first dict tag raises it to 1, and the
        // matching end tag bringing it back to 0 ends the call.
        int dict = 0;

        while( event!=XmlPullParser.END_DOCUMENT ){

            String name = null;


            switch (event) {

                case XmlPullParser.START_TAG:

                    name = parser.getName();
                    if("dict".equals(name)){
                        // A dict met after this call's own opening tag is parsed by a recursive
                        // call and stored under the last key read.
                        if (dict > 0) {
                            result.put(key, parseDict(parser, event));
                            // The recursive call already moved past the nested closing tag, so the
                            // current event is processed without calling next, or it would be
                            // skipped.
                            event = parser.getEventType();
                            continue;
                        }
                        dict++;

                    }else if("key".equals(name)){
                        key = parser.nextText();

                    }else if (key != null){
                        if("array".equals(name)){
                            result.put(key, parseArray(parser, event));
                            event = parser.getEventType();
                            continue;

                        }else if("string".equals(name)){
                            result.put(key, parser.nextText());

                        }else if("true".equals(name)){
                            result.put(key, true);

                        }else if("false".equals(name)){
                            result.put(key, false);
                        }
                    }
                    break;


                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if("dict".equals(name)){
                        dict -- ;

                        if (dict == 0) {
                            try {
                                // Advancing past this end tag leaves the caller on the next event,
                                // which it reads with getEventType.
                                parser.next();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }
                    }
                    break;
            }
            try {
                event = parser.next();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

        }
        return result;
    }


    /**
     * Collects only the dict items of an array as maps; other item types inside it, such as
     * string, are skipped, and an empty array gives an empty list.
     */
    private static List<HashMap<String, Object>> parseArray(XmlPullParser parser, int event) throws Exception {

        List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        int array = 0;
        while( event!=XmlPullParser.END_DOCUMENT ){


            switch (event) {

                case XmlPullParser.START_TAG:


                    if("array".equals(parser.getName())){
                        array++;

                    }else if("dict".equals(parser.getName())){
                        result.add(parseDict(parser, event));
                        event = parser.getEventType();
                        continue;
                    }
                    break;


                case XmlPullParser.END_TAG:

                    if("array".equals(parser.getName())){
                        array--;
                    }

                    // Any end tag reaches this check, but the count stays positive until the
                    // closing tag of the array this call opened; <array><dict>…</dict></array>
                    // returns one map when the final end tag brings the count to 0.
                    if (array == 0) {
                        try {
                            parser.next();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    break;
            }
            try {
                event = parser.next();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

        }
        return result;

    }


}
