// Stand-in for the host's GUI kit: sorts table cells by their text, numbers by value.
package com.st.components.util;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Compares two values by their text, runs of digits as numbers: PA2 before PA10 before PB1.
 */
public class NaturalOrderComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        String a = String.valueOf(o1);
        String b = String.valueOf(o2);
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int ei = digitsEnd(a, i);
                int ej = digitsEnd(b, j);
                int c = new BigInteger(a.substring(i, ei)).compareTo(new BigInteger(b.substring(j, ej)));
                if (c != 0)
                    return c;
                i = ei;
                j = ej;
            } else {
                if (ca != cb)
                    return Character.compare(ca, cb);
                i++;
                j++;
            }
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end)))
            end++;
        return end;
    }
}
