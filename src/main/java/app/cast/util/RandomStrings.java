/*
 * Produces strings of random decimal digits of a requested length from one shared Random.
 */
package app.cast.util;

import java.util.Random;

public class RandomStrings {
    public static final Random RANDOM = new Random();

    // Builds a string of random digits, filled from the end; other characters are drawn again.
    public static String randomString(int count) {
        // A count of zero returns an empty string, and a negative count throws
        // IllegalArgumentException.
        if (count != 0) {
            if (count < 0) {
                throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
            }
            char[] chars = new char[count];
            // Each pass sets index to the last unfilled slot. A kept digit makes count equal that
            // index, while a rejected character bumps index back so count stays unchanged. For a
            // count of 3 the slots fill as 2, 1, 0, and the loop returns once count reaches 0.
            while (true) {
                int index = count - 1;
                if (count == 0) {
                    return new String(chars);
                }
                // Draws code points 32 to 122; only '0' to '9' pass isDigit, so about one draw in
                // nine is kept.
                char ch = (char) (RANDOM.nextInt(91) + 32);
                if (Character.isDigit(ch)) {
                    if (ch >= '\udc00' && ch <= '\udfff') {
                        if (index != 0) {
                            chars[index] = ch;
                            index--;
                            chars[index] = (char) (RANDOM.nextInt(128) + Character.MIN_HIGH_SURROGATE);
                        } else {
                            index++;
                        }
                    } else if (ch >= '\ud800' && ch <= '\udb7f') {
                        if (index != 0) {
                            chars[index] = (char) (RANDOM.nextInt(128) + Character.MIN_LOW_SURROGATE);
                            index--;
                            chars[index] = ch;
                        } else {
                            index++;
                        }
                    } else if (ch < '\udb80' || ch > '\udbff') {
                        chars[index] = ch;
                    } else {
                        index++;
                    }
                } else {
                    index++;
                }
                count = index;
            }
        }
        return "";
    }
}
