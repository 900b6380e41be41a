/*
 * Holds one static lookup from a numeric code to a small integer and keeps no state. For example,
 * mapCode(211) returns 3 and mapCode(500) returns 0.
 */
package app.media;

public class CodeMapper {
    // Maps the codes 209 to 212 to 1 to 4; any other code maps to 0.
    public static int mapCode(int errorCode) {
        int filterTime;
        switch (errorCode) {
            case 209:
                filterTime = 1;
                break;
            case 210:
                filterTime = 2;
                break;
            case 211:
                filterTime = 3;
                break;
            case 212:
                filterTime = 4;
                break;
            default:
                filterTime = 0;

        }
        return filterTime;
    }
}
