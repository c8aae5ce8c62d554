/*
 * Formats a duration in seconds as minute and second text, and shortens large counts to a
 * thousands figure with a k suffix; every method is static and keeps no state.
 */
package se.braravo.android.tools;

public class StringTools {
    public static String secondsToText(double duration) {
        String text;
        int minutes, seconds;
        // The cast drops any fraction, so 125.9 seconds gives 2 minutes and 5 seconds, shown as
        // "2:05" here and as "2m:05s" by the second form.
        int numSeconds = (int) duration;
        minutes = numSeconds / 60;
        seconds = numSeconds - (60 * minutes);
        text = "" + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        return text;
    }

    public static String secondsToText2(double duration) {
        String text;
        int minutes, seconds;
        int numSeconds = (int) duration;
        minutes = numSeconds / 60;
        seconds = numSeconds - (60 * minutes);
        text = "" + minutes + "m:" + (seconds < 10 ? "0" : "") + seconds + "s";
        return text;
    }

    public static String capThousandsOnMillion(int value) {
        String text;
        // Only values above one million are shortened, using integer division: 1234567 gives
        // "1234k", while exactly 1000000 stays as it is.
        if (value > 1000000) {
            text = "" + (value / 1000) + "k";
        } else {
            text = "" + value;
        }
        return text;
    }

    public static String capThousandsOnHundredK(int value) {
        String text;
        if (value > 100000) {
            text = "" + (value / 1000) + "k";
        } else {
            text = "" + value;
        }
        return text;
    }

    public static String capThousandsOnMillion(long value) {
        String text;
        if (value > 1000000) {
            text = "" + (value / 1000) + "k";
        } else {
            text = "" + value;
        }
        return text;
    }
}
