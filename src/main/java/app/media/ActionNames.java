/*
 * Maps action codes 0, 1 and 2 to fixed names; any other code, such as 7, returns DEFAULT.
 */
package app.media;

public class ActionNames {
    public static String nameOf(int action) {
        switch (action) {
            case 0: return "UPDATE";
            case 1: return "CLOSE";
            case 2: return "PUSH";
            default: return "DEFAULT";
        }
    }
}
