/*
 * Decides whether an experiment is on. A server flag value of 1 turns it on for devices that are
 * not low-end. Any other value, including the fallback 0 when the lookup throws
 * NumberFormatException, defers to a stored setting being equal to 1.
 */
package app.media;

public class ExperimentFlags {
    public static int getFlagValue(){
        int flagValue = 0;
        try {
            flagValue = ServerConfigCache.getAndroidPlayerType(0);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return flagValue;
    }

    public static boolean isSettingEnabled(){
        return AppPrefs.getInstance().getMentionDevicePlayerType() == 1;
    }

    public static boolean isExperimentEnabled(){
        switch (getFlagValue()){
            case 0:
                return isSettingEnabled();
            case 1:
                return !DeviceUtils.isLowEndDevice();
            default:
                return isSettingEnabled();
        }
    }
}
