/*
 * Maps error code 4 or 10018 to "20001"; any other code yields an empty string.
 */
package app.media;

public class ErrorCodes {
    public static String mapResultCode(int tuplesErrorCode) {
        switch (tuplesErrorCode) {
            case 4:
            case 10018:
                return "20001";
        }

        return "";
    }
}
