/*
 * Six ResourceDirGetter constants, each a lambda that casts its argument to Float and returns it
 * unchanged, minus 1, plus 1, or times 0.8.
 */
package unnamed;

public abstract class FloatTransforms {
    /**
     * A non-Float argument throws ClassCastException at this cast, in every constant.
     */
    public static final ResourceDirGetter noChange = f -> noChangeValue((Float)f);
    public static final ResourceDirGetter decrement = f -> decrementValue((Float)f);
    public static final ResourceDirGetter passThrough = f -> passThroughValue((Float)f);
    public static final ResourceDirGetter increment = f -> incrementValue((Float)f);

    public static final ResourceDirGetter passThroughAlt = f -> passThroughAltValue((Float)f);
    public static final ResourceDirGetter scaleDown = f -> scaleDownValue((Float)f);


    private static Float decrementValue(Float f){
        return f - 1f;
    }

    private static Float passThroughValue(Float f){
        return f;
    }

    private static Float passThroughAltValue(Float f){
        return f;
    }

    /**
     * Example: 5.0 becomes 4.0. Unboxing here and in the plus and minus helpers throws
     * NullPointerException on null, while the unchanged variants return null.
     */
    private static Float scaleDownValue(Float f){
        return f * 0.8f;
    }

    private static Float noChangeValue(Float f){
        return f;
    }

    private static Float incrementValue(Float f){
        return f + 1f;
    }
}
