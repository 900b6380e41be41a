/*
 * Maps ROM vendors to per-vendor permission handler objects through an enum. Each constant holds
 * one instance of an empty RomPermission subclass, except unkonwn, which holds null. The static
 * currentManufacturer field records the selected vendor.
 */
package com.talnenia.directly.common.utils;

public class PermissionSettingPageUtil {


    /**
     * Shared static selection that starts as unkonwn, whose romPermission is null, so callers must
     * check for null before using the handler.
     */
    static MANUFACTURER currentManufacturer = MANUFACTURER.unkonwn;


    enum MANUFACTURER {
        unkonwn(null), miui(new MiuiPermission()), minushenyin(new MinushenyinPermission()), huawei(new HuaweiPermission())
        , meizu(new MeizuPermission()), sony(new SonyPermission()), oppo(new OppoPermission()), lg(new LgPermission())
        , leshi(new LeshiPermission()), _360(new Qihoo360Permission());

        /**
         * Assigned once for each constant when the enum class is initialised, so each vendor
         * shares a single handler instance.
         */
        RomPermission romPermission;

        MANUFACTURER(RomPermission romPermission) {
            this.romPermission = romPermission;
        }
    }


    abstract static class RomPermission {

    }

    static class MiuiPermission extends RomPermission {

    }

    static class MinushenyinPermission extends RomPermission {

    }


    static class HuaweiPermission extends RomPermission {

    }

    static class MeizuPermission extends RomPermission {

    }

    static class SonyPermission extends RomPermission {

    }

    static class OppoPermission extends RomPermission {

    }

    static class LgPermission extends RomPermission {

    }

    static class LeshiPermission extends RomPermission {

    }

    static class Qihoo360Permission extends RomPermission {

    }
}
