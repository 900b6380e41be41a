/*
 * Parses a user-entered phone number with libphonenumber, using the SIM's country as the default
 * region for numbers without an international prefix; blank input or any parse failure yields
 * null.
 */
package app.media;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberParser {
    public static Phonenumber.PhoneNumber parsePhoneNumber(String phoneNumberString) {
        Phonenumber.PhoneNumber phoneNumber = null;
        if (!StringUtils3.isBlank(phoneNumberString)) {

            phoneNumberString = phoneNumberString.trim();

            if (phoneNumberString.indexOf("+") == 0) {
                // Runs of zeros after a plus sign are dropped, so "+0044..." becomes "+44..."
                // before parsing.
                phoneNumberString = phoneNumberString.replaceAll("\\+0+", "+");
            }

            TelephonyManager telephonyManager = (TelephonyManager) AppGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's ISO country code, upper-cased to match libphonenumber region codes such as
            // "GB".
            String countryCode = telephonyManager.getSimCountryIso().toUpperCase();

            try {
                phoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumberString, countryCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneNumber;
    }
}
