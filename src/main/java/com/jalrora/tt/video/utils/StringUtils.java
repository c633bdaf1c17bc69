/*
 * join writes the separator only before items after the first, so ["a"] gives "a"; a null list
 * throws NullPointerException.
 */
package com.jalrora.tt.video.utils;

import java.util.List;

public class StringUtils {

    /**
     * join(["a.jpg", "b.jpg"], ",") gives "a.jpg,b.jpg"; an empty list gives "".
     */
    public static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
