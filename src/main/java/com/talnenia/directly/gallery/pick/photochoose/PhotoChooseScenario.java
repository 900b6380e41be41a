package com.talnenia.directly.gallery.pick.photochoose;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

/**
 * What the gallery picker is asked for: how many items, of which kind, and the uuid under which
 * the picks are reported back.
 */
public class PhotoChooseScenario {

    public static class Criterion {
        public int maxLimit;
        public String uuidIdentifier;
        public boolean isChangeIcon;
        public boolean allowMix;
        public int mediaType;

        /**
         * Pictures and videos mixed, up to limit items.
         */
        public static Criterion create(int limit, String uuid) {
            Criterion criterion = new Criterion();
            criterion.maxLimit = limit;
            criterion.uuidIdentifier = uuid;
            criterion.isChangeIcon = false;
            criterion.allowMix = true;
            criterion.mediaType = MediaInfo.PICTURE;
            return criterion;
        }

        /**
         * One picture, taken as the new icon.
         */
        public static Criterion create(String uuid) {
            Criterion criterion = new Criterion();
            criterion.maxLimit = 1;
            criterion.uuidIdentifier = uuid;
            criterion.isChangeIcon = true;
            criterion.allowMix = false;
            criterion.mediaType = MediaInfo.PICTURE;
            return criterion;
        }
    }
}
