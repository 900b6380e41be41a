/*
 * Decides whether a span of a CharSequence reads right-to-left and offers the decision as shared
 * TextDirectionHeuristic constants. Each constant is an AbstractHeuristic that checks the range,
 * then asks an optional TextHeuristic for a three-way STATE_TRUE, STATE_FALSE or STATE_UNKNOWN
 * answer, built from Character.getDirectionality of each char. An unknown answer, or having no
 * TextHeuristic at all, falls back to isRtlDefault: FixedHeuristic returns a fixed flag and
 * SystemLocaleHeuristic the default locale's layout direction. All fields are final, so the
 * constants can be reused across calls.
 */
package app.media;

import android.support.v4.text.TextUtilsCompat;
import android.util.LayoutDirection;

import java.util.Locale;

public final class TextDirectionHeuristics {

    // Results of a heuristic check: RTL, LTR, or not determined.
    private static final int STATE_TRUE = 0;
    private static final int STATE_FALSE = 1;
    /**
     * STATE_UNKNOWN means no char settled the direction, which makes AbstractHeuristic use
     * isRtlDefault.
     */
    private static final int STATE_UNKNOWN = 2;

    /**
     * Any strong right-to-left char makes the span RTL, and strong left-to-right chars alone make
     * it LTR; with no strong char it falls back to false. A Latin word followed by one Hebrew
     * letter gives RTL.
     */
    public static final TextDirectionHeuristic ANY_STRONG_LTR
            = new FixedHeuristic(StrongDirectionHeuristic.ANY_RTL, false);
    /**
     * The first char that is strong or an embedding or override format mark decides; with none,
     * FIRST_STRONG_LTR answers false and FIRST_STRONG_RTL true.
     */
    public static final TextDirectionHeuristic FIRST_STRONG_LTR
            = new FixedHeuristic(FirstStrongHeuristic.INSTANCE, false);
    public static final TextDirectionHeuristic FIRST_STRONG_RTL
            = new FixedHeuristic(FirstStrongHeuristic.INSTANCE, true);
    /**
     * A null TextHeuristic makes isRtl skip scanning, so these return their fixed flag for any
     * valid range.
     */
    public static final TextDirectionHeuristic ALWAYS_RTL = new FixedHeuristic(null, true);
    public static final TextDirectionHeuristic ALWAYS_LTR = new FixedHeuristic(null, false);
    public static final TextDirectionHeuristic LOCALE = SystemLocaleHeuristic.INSTANCE;


    interface TextHeuristic {
        public int check(CharSequence text, int start, int count);
    }

    static abstract class AbstractHeuristic implements TextDirectionHeuristic {
        private final TextHeuristic heuristic;

        public AbstractHeuristic(TextHeuristic heuristic) {
            this.heuristic = heuristic;
        }

        @Override
        public boolean isRtl(CharSequence text, int start, int count) {
            // Writing start + count > length as length - count < start avoids int overflow. With
            // length 5, start 3 and count 3, 5 - 3 = 2 < 3, so it throws; a zero count at start ==
            // length passes.
            if (text == null || start < 0 || count < 0 || text.length() - count < start) {
                throw new IllegalArgumentException();
            }

            return (this.heuristic == null) ? isRtlDefault() : resolve(text, start, count);
        }

        private boolean resolve(CharSequence text, int start, int count) {
            switch (this.heuristic.check(text, start, count)) {
                case STATE_TRUE:
                    return true;
                case STATE_FALSE:
                    return false;
                default:
                    return isRtlDefault();
            }
        }

        /**
         * Answer used when there is no TextHeuristic or it returns STATE_UNKNOWN.
         */
        protected abstract boolean isRtlDefault();
    }

    static class FirstStrongHeuristic implements TextHeuristic {
        public static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

        private FirstStrongHeuristic() {
        }

        @Override
        public int check(CharSequence text, int start, int count) {
            // Stays unknown for count 0 or when no char is decisive; the loop stops at the first
            // decided char. For two digits, a space, then an Arabic letter, the first three stay
            // unknown and the letter yields STATE_TRUE.
            int result = STATE_UNKNOWN;
            for (int i = start, e = start + count;
                 i < e && result == STATE_UNKNOWN; ++i) {
                result = isRtlTextOrFormat(Character.getDirectionality(text.charAt(i)));
            }
            return result;
        }
    }

    static class FixedHeuristic extends AbstractHeuristic {
        private final boolean rtl;

        FixedHeuristic(TextHeuristic heuristic, boolean r) {
            super(heuristic);
            this.rtl = r;
        }

        @Override
        protected boolean isRtlDefault() {
            return rtl;
        }
    }

    static class SystemLocaleHeuristic extends AbstractHeuristic {
        public static final SystemLocaleHeuristic INSTANCE = new SystemLocaleHeuristic();

        /**
         * With no TextHeuristic, isRtl never scans the text and answers with the locale direction
         * after the range check.
         */
        public SystemLocaleHeuristic() {
            super(null);
        }

        @Override
        protected boolean isRtlDefault() {
            // Locale.getDefault is read on each call, so a changed default locale shows up in the
            // next answer.
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                    == LayoutDirection.RTL;
        }
    }


    static class StrongDirectionHeuristic implements TextHeuristic {
        public static final StrongDirectionHeuristic ANY_RTL = new StrongDirectionHeuristic(true);
        public static final StrongDirectionHeuristic ANY_LTR = new StrongDirectionHeuristic(false);

        private final boolean rtl;

        private StrongDirectionHeuristic(boolean r) {
            this.rtl = r;
        }

        @Override
        public int check(CharSequence text, int start, int count) {
            // Set when a strong char of the direction not sought is seen; that becomes the
            // opposite answer only after the whole span is scanned. With rtl false, an all-Hebrew
            // span runs to the end and returns STATE_TRUE, while a leading Latin letter returns
            // STATE_FALSE at once.
            boolean haveUnlookedFor = false;
            for (int i = start, e = start + count; i < e; ++i) {
                switch (isRtlText(Character.getDirectionality(text.charAt(i)))) {
                    case STATE_TRUE:
                        if (rtl) {
                            return STATE_TRUE;
                        } else {
                            haveUnlookedFor = true;
                        }
                        break;
                    case STATE_FALSE:
                        if (rtl) {
                            haveUnlookedFor = true;
                            break;
                        } else {
                            return STATE_FALSE;
                        }
                    default:
                        break;
                }
            }
            if (haveUnlookedFor) {
                return rtl ? STATE_FALSE
                        : STATE_TRUE;
            }
            // Reached only when the span has no L, R or AL char, including count 0.
            return STATE_UNKNOWN;
        }
    }

    /**
     * Only the strong classes L, R and AL count here; embedding and override marks stay unknown,
     * unlike in isRtlTextOrFormat.
     */
    static int isRtlText(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return STATE_FALSE;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return STATE_TRUE;
            default:
                return STATE_UNKNOWN;
        }
    }

    /**
     * Also treats the LRE, LRO, RLE and RLO format marks as decisive, so such a mark before any
     * letter settles the FIRST_STRONG results.
     */
    static int isRtlTextOrFormat(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return STATE_FALSE;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return STATE_TRUE;
            default:
                return STATE_UNKNOWN;
        }
    }
}
