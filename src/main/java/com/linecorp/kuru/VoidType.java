package com.linecorp.kuru;

import android.util.Pair;

public enum VoidType {
    I;

    /** The one value, under the name Kotlin callers use. */
    public static final VoidType INSTANCE = I;

    /**
     * One shared (0, 0) pair; Pair fields are final.
     */
    public static final Pair<Integer, Integer> VOID_INTEGER_PAIR = new Pair(Integer.valueOf(0), Integer.valueOf(0));
}
