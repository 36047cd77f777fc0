package com.zenrevel.hncpro.presentation.utility;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.File;

public class StringUtils {

    public static final String EMPTY_STRING = "";
    public static final String SPACE_STRING = " ";
    public static final String NULL_STRING = "null";
    public static final String TIME_SEPARATOR = ":";
    public static final String DATE_SEPARATOR = "/";
    public static final String COLON = " : ";
    public static final String COUNTRY_CODE_US = "1";
    public static final String COUNTRY_CODE_INDIA = "91";
    public static final String COMMA = ",";

    public static final String PERCENTAGE = "%";

    private static final String TAG = "StringUtils";


    public static final String PLUS = "+";

    private static final String EMOJI_REGEX = "([\\\\u20a0-\\\\u32ff\\\\ud83c\\\\udc00-\\\\ud83d\\\\udeff\\\\udbb9\\\\udce5-\\\\udbb9\\\\udcee])";


    private static final int MAX_VALID_DIGITS_PHONE = 15;
    private static final int MIN_VALID_DIGITS_PHONE = 9;



    /**
     * Checks the string is empty or not.
     *
     * @param object any Object
     * @return true if empty otherwise false
     */
    public static boolean isEmpty(String object) {
        try {
            object = object.trim();
        } catch (Exception e) {
        }
        return object == null || object.length() == 0;
    }

    /**
     * Miminum length of the object.
     *
     * @param object To be checked Object
     * @param min    minimum length
     * @return false if object is null or length is less than min else true
     */
    public static boolean isValid(String object, int min) {
        try {
            object = object.trim();
        } catch (Exception e) {
        }
        return !(object == null || object.length() < min);
    }


    /**
     * Checks the string is valid or not.
     *
     * @param object any String Object
     * @return true if valid otherwise false
     */
    public static boolean isValid(String object) {
        return !(isEmpty(object) || object.equalsIgnoreCase(StringUtils.EMPTY_STRING)
                || object.equalsIgnoreCase(NULL_STRING));
    }

    /**
     * Checks string is valid for filter API
     */
    public static boolean isValidFilter(String object) {
        return !(isEmpty(object) || object.equalsIgnoreCase(StringUtils.EMPTY_STRING)
                || object.equalsIgnoreCase(NULL_STRING) || object.equals("0"));
    }


    /**
     * Checks the string is valid email or not.
     *
     * @param object any String Object
     * @return true if valid otherwise false
     */
    public static boolean isValidEmail(String object) {
        if (!isValid(object)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(object).matches();
    }

    /**
     * Checks the string is valid phone or not.
     *
     * @param object any String Object
     * @return true if valid otherwise false
     */
    public static boolean isValidPhone(String object) {
        try {
            object = object.trim();
        } catch (Exception e) {
        }
        return object != null && isValid(object)
                && object.length() <= MAX_VALID_DIGITS_PHONE
                && object.length() >= MIN_VALID_DIGITS_PHONE;
    }

    /**
     * Checks both strings are valid and equal.
     *
     * @return true if both are valid and equal otherwise false
     */
    public static boolean equals(String object1, String object2) {
        return (isValid(object1) && isValid(object2) && object1.equals(object2));
    }

    public static String formatDate(int hour, int minute, int second) {
        return String.format("%02d/%02d/%02d", hour, minute, second);
    }

    public static String formatTime(int hour, int minute, int second) {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * String which ends with comma.
     */
    public static String trimLastComma(String value) {
        if (value != null && value.length() >= 2 && value.charAt(value.length() - 1) == ',')
            value = value.substring(0, value.length() - 1);
        return value;
    }

    public static String trimAddress(CharSequence address) {
        String[] addressArr = address.toString().split(StringUtils.COMMA);
        String trimmedAddress = StringUtils.EMPTY_STRING;
        for (int i = 0; i < addressArr.length; i++) {
            if (i < 3)
                trimmedAddress += addressArr[i] + StringUtils.COMMA;
        }

        return removeLastCharacter(trimmedAddress.trim());
    }

    public static String removeLastCharacter(String value) {

        if (value != null && value.length() > 0) {
            value = value.substring(0, value.length() - 1);
        }
        return value;

    }


    public static boolean isEnteredPhoneNumber(String ediPhone) {
        return (TextUtils.isDigitsOnly(ediPhone));
    }

    public static boolean isValidWebUrl(String webUrl) {
        if (!isValid(webUrl))
            return false;

        return webUrl.contains("http");
    }

    public static boolean isValidFileUrl(String filePath) {
        if (!isValid(filePath))
            return false;

        File file = new File(filePath);
        return file.exists();
    }

    public static boolean contains(String URL, String value) {
        if (isValid(URL) && isValid(value))
            return URL.toLowerCase().contains(value.toLowerCase());
        return false;
    }

    public static Spanned fromHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        else
            return Html.fromHtml(text);
    }

    public static String formatNumber(String countryCode, String number) {

        int[] pos;
        switch (countryCode) {
            case COUNTRY_CODE_US:
                pos = new int[]{3, 7};
                break;
            case COUNTRY_CODE_INDIA:
                pos = new int[]{5};
                break;
            default:
                return number;
        }

        StringBuilder sb = new StringBuilder(number);
        for (int p: pos) {
            if (sb.length() > p) {
                sb.insert(p, '-');
            }
        }

        return sb.toString();
    }


}
