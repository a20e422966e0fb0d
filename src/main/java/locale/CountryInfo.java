package locale;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The user's country: its ISO code and the calling code put before a local phone number.
 */
public class CountryInfo {

  private static final Map<String, String> CALLING_CODES = new HashMap<>();

  static {
    String[] pairs = {"BR", "55", "PT", "351", "AO", "244", "MZ", "258", "US", "1", "CA", "1", "GB", "44",
        "ES", "34", "MX", "52", "AR", "54", "CO", "57", "CL", "56", "PE", "51", "FR", "33", "DE", "49",
        "IT", "39", "RU", "7"};
    for (int i = 0; i < pairs.length; i += 2) {
      CALLING_CODES.put(pairs[i], pairs[i + 1]);
    }
  }

  /** The country of the SIM, else of the network, else of the locale, upper case. */
  public String getCountryIso(Context context) {
    String iso = null;
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephony != null) {
      iso = telephony.getSimCountryIso();
      if (iso == null || iso.isEmpty()) {
        iso = telephony.getNetworkCountryIso();
      }
    }
    if (iso == null || iso.isEmpty()) {
      iso = Locale.getDefault().getCountry();
    }
    return iso.toUpperCase(Locale.ROOT);
  }

  /** The calling code without "+", or "" for a country it doesn't know. */
  public String getDialingPrefix(Context context) {
    String code = CALLING_CODES.get(getCountryIso(context));
    return code != null ? code : "";
  }
}
