package co.torletro.account;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import co.torletro.util.PhoneNumberUtil;
import co.torletro.util.PhoneNumberUtil.CountryPrefix;

import java.util.List;
import java.util.Locale;

/**
 * What the user entered during registration. The activity posts it as a sticky event and each
 * step's fragment writes its inputs into it.
 */
public class Registration implements Parcelable {

    public String firstName;
    public String lastName;
    public String email;
    public String password;

    /** the phone number as typed, without the country prefix */
    public String phoneNumber;

    /** the country of the phone number */
    public CountryPrefix countryPrefix;

    public Registration() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Registration(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        password = in.readString();
        phoneNumber = in.readString();
        countryPrefix = in.readParcelable(CountryPrefix.class.getClassLoader());
    }

    /**
     * Sets the default country prefix: the SIM's country, else the device locale's country, else
     * the first of the list.
     */
    public void init(Context context) {
        // getSimCountryIso is empty without a SIM. The locale's country is used in that case.
        String region = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimCountryIso();
        if (TextUtils.isEmpty(region)) {
            // The locale can have no country either. Nothing then matches, and the first entry
            // stays.
            region = Locale.getDefault().getCountry();
        }

        // The list must not be empty, otherwise get(0) throws.
        List<CountryPrefix> countries =
                PhoneNumberUtil.getInstance(context).getCountryPrefixes(Locale.getDefault());
        countryPrefix = countries.get(0);
        for (CountryPrefix country : countries) {
            // equalsIgnoreCase makes an ISO code match in either case, for example "de" matching
            // "DE".
            if (country.regionCode.equalsIgnoreCase(region)) {
                countryPrefix = country;
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must stay in step with the Parcel constructor.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(phoneNumber);
        dest.writeParcelable(countryPrefix, flags);
    }

    /**
     * Parcelable needs a CREATOR so that Bundles and events can rebuild the object.
     */
    public static final Parcelable.Creator<Registration> CREATOR
            = new Parcelable.Creator<Registration>() {
        @Override
        public Registration createFromParcel(Parcel in) {
            return new Registration(in);
        }

        @Override
        public Registration[] newArray(int size) {
            return new Registration[size];
        }
    };
}
