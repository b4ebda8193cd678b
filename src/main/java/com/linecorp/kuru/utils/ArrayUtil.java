/*
 * Builds an array of n instances of c through its no-argument constructor; a slot whose
 * construction throws is logged and stays null.
 */
package com.linecorp.kuru.utils;

import java.lang.reflect.Array;

public class ArrayUtil {

    public static <T> T[] buildArray(Class<T> c, int n) {

        T[] array = (T[]) Array.newInstance(c, n);

        for (int i = 0; i < n; i++) {
            try {
                array[i] = c.newInstance();
            } catch (Exception e) {
                KuruLogging.K_LOG.warn(e);
            }
        }

        return array;
    }

}
