package co.torletro.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.torletro.R;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Country calling codes (from raw/phones) and phone number formatting, over libphonenumber.
 */
public class PhoneNumberUtil {
    private static PhoneNumberUtil instance;

    private final Context context;
    private final com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil;

    private PhoneNumberUtil(Context context) {
        this.context = context;
        phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
    }

    /**
     * Keeps only the application context, so the singleton never holds an activity; the first
     * caller's context decides it.
     */
    public static synchronized PhoneNumberUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The countries named in the given locale and sorted by that name. Every call reads a new
     * list, so the caller may change it.
     */
    public List<CountryPrefix> getCountryPrefixes(Locale locale) {
        // An initial capacity only; the list grows if the file has more lines.
        final List<CountryPrefix> countries = new ArrayList<>(256);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.phones), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Region code, calling code and English name, separated by tabs. The English name
                // stands in where the locale has no name for the region.
                final String[] fields = line.split("\t");
                String name = new Locale("", fields[0]).getDisplayCountry(locale);
                // The JDK gives back the bare code or an empty string when it knows no name, so
                // both count as missing.
                if (name.isEmpty() || name.equals(fields[0])) {
                    name = fields[2];
                }
                countries.add(new CountryPrefix(fields[0], name, fields[1]));
            }
        } catch (IOException e) {
            // A read failure still returns the countries read so far, sorted, possibly none.
            Log.w("PhoneNumberUtil", "Could not read the country prefixes", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The collator sorts by the locale's rules, so in German "Österreich" falls among the O's
        // instead of after every name starting with Z.
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(countries, new Comparator<CountryPrefix>() {
            @Override
            public int compare(CountryPrefix lhs, CountryPrefix rhs) {
                return collator.compare(lhs.name, rhs.name);
            }
        });
        return countries;
    }

    /**
     * @param prefix the calling code, e.g. "+31"
     * @param number the number as typed, national or international
     * @return the number in E.164 format, e.g. "+31612345678"
     */
    public String normalize(String prefix, String number) throws NumberParseException {
        return phoneNumberUtil.format(parse(prefix, number),
                com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * @return the number in international format for display, e.g. "+31 6 12345678"
     */
    public String formatNumber(String prefix, String number) throws NumberParseException {
        return phoneNumberUtil.format(parse(prefix, number),
                com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    private PhoneNumber parse(String prefix, String number) throws NumberParseException {
        // A number typed without its country code is read as a number of the prefix's country.
        final String region =
                phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(prefix.substring(1)));
        return phoneNumberUtil.parse(number, region);
    }

    /**
     * A country and its calling code.
     */
    public static class CountryPrefix implements Parcelable {
        /** ISO 3166 region code, e.g. "NL" */
        public final String regionCode;

        /** the country's name */
        public final String name;

        /** the calling code, e.g. "+31" */
        public final String prefix;

        public CountryPrefix(String regionCode, String name, String prefix) {
            this.regionCode = regionCode;
            this.name = name;
            this.prefix = prefix;
        }

        /**
         * Reads the fields in the order writeToParcel writes them; the two must change together.
         */
        protected CountryPrefix(Parcel in) {
            regionCode = in.readString();
            name = in.readString();
            prefix = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(regionCode);
            dest.writeString(name);
            dest.writeString(prefix);
        }

        public static final Parcelable.Creator<CountryPrefix> CREATOR
                = new Parcelable.Creator<CountryPrefix>() {
            @Override
            public CountryPrefix createFromParcel(Parcel in) {
                return new CountryPrefix(in);
            }

            @Override
            public CountryPrefix[] newArray(int size) {
                return new CountryPrefix[size];
            }
        };
    }
}
