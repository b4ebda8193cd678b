/*
 * Keeps one fixed color per role for six themes, light and dark at three contrast levels, in
 * private static long fields that ColorKt.Color fills once while the class initializes. Each
 * public static getter just returns one of those fields. After the first access, which triggers
 * that initialization, reads have no side effects and need no call order. Nothing here chooses a
 * theme or contrast level; callers pick a variant by the getter they call. Many fields reuse one
 * literal within a theme or across themes, yet each is a separate field that must be edited on its
 * own.
 */
package unnamed;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Color scheme values for the light and dark themes, each at standard, medium and high contrast.
 */
public abstract class ColorPalette {
    /**
     * The fields form six blocks in this order: light, light medium, light high, dark, dark medium
     * and dark high. Each block lists the same roles in the same sequence, so a role can be
     * compared across blocks by position. ColorKt.Color reads its argument as a 32-bit ARGB value
     * held in a long and returns Compose's packed color, which is a different long than the
     * literal. Compare stored values through Compose's Color type, not against these numbers.
     */
    private static final long primaryLight = ColorKt.Color(4278282109L);
    /**
     * This literal also builds onSecondaryLight, onTertiaryLight, onErrorLight and
     * surfaceContainerLowestLight. It builds every primary, secondary, tertiary and error on-role
     * of the medium and high light blocks as well, plus inverseOnSurfaceLightHighContrast and
     * onSurfaceDarkHighContrast. Editing it here changes none of those.
     */
    private static final long onPrimaryLight = ColorKt.Color(4294967295L);
    /**
     * Built from the same literal as onPrimaryContainerDark, so the light container fill comes
     * back as the dark on-container color. The secondary, tertiary and error containers pair the
     * same way with onSecondaryContainerDark, onTertiaryContainerDark and onErrorContainerDark.
     */
    private static final long primaryContainerLight = ColorKt.Color(4289981439L);
    private static final long onPrimaryContainerLight = ColorKt.Color(4278198055L);
    private static final long secondaryLight = ColorKt.Color(4285684748L);
    private static final long onSecondaryLight = ColorKt.Color(4294967295L);
    private static final long secondaryContainerLight = ColorKt.Color(4294959238L);
    private static final long onSecondaryContainerLight = ColorKt.Color(4280490752L);
    private static final long tertiaryLight = ColorKt.Color(4283718290L);
    private static final long onTertiaryLight = ColorKt.Color(4294967295L);
    private static final long tertiaryContainerLight = ColorKt.Color(4292862207L);
    private static final long onTertiaryContainerLight = ColorKt.Color(4279178571L);
    private static final long errorLight = ColorKt.Color(4290386458L);
    private static final long onErrorLight = ColorKt.Color(4294967295L);
    private static final long errorContainerLight = ColorKt.Color(4294957782L);
    private static final long onErrorContainerLight = ColorKt.Color(4282449922L);
    /**
     * backgroundLight, surfaceLight and surfaceBrightLight share this literal. The medium and high
     * light blocks repeat it for their own background, surface and surfaceBright, nine fields in
     * all, and these stay equal only when all nine are changed together.
     */
    private static final long backgroundLight = ColorKt.Color(4294310653L);
    /**
     * onBackgroundLight and onSurfaceLight share a literal. The medium light block keeps it for
     * both, but the high light block keeps it only for onBackground and gives onSurface the scrim
     * literal. The same number also builds surfaceContainerLow in each of the three dark blocks.
     */
    private static final long onBackgroundLight = ColorKt.Color(4279704606L);
    private static final long surfaceLight = ColorKt.Color(4294310653L);
    private static final long onSurfaceLight = ColorKt.Color(4279704606L);
    /**
     * Unchanged across the three light blocks; only the on-variant and outline roles beside it
     * change with contrast.
     */
    private static final long surfaceVariantLight = ColorKt.Color(4292601064L);
    /**
     * Its literal also builds surfaceVariant in all three dark blocks and outlineVariantDark, so
     * the light on-variant color doubles as the dark variant surface.
     */
    private static final long onSurfaceVariantLight = ColorKt.Color(4282402891L);
    private static final long outlineLight = ColorKt.Color(4285560956L);
    /**
     * Built from the same literal as onSurfaceVariantDark.
     */
    private static final long outlineVariantLight = ColorKt.Color(4290758860L);
    /**
     * All six scrim fields come from this literal. It also builds onSurfaceLightHighContrast, the
     * four on-container roles of the dark medium block, every accent on-role of the dark high
     * block, and inverseOnSurfaceDarkHighContrast.
     */
    private static final long scrimLight = ColorKt.Color(4278190080L);
    /**
     * inverseSurface keeps this literal in all three light blocks, and inverseOnSurfaceDark reuses
     * it. This mirrors how inverseSurfaceDark reuses the literal of onBackgroundDark.
     */
    private static final long inverseSurfaceLight = ColorKt.Color(4281086259L);
    /**
     * Kept by the medium light block; the high light block replaces it with the literal of
     * onPrimaryLight.
     */
    private static final long inverseOnSurfaceLight = ColorKt.Color(4293718516L);
    /**
     * Same literal as primaryDark and inversePrimaryLightMediumContrast; only the high light block
     * uses a separate inversePrimary.
     */
    private static final long inversePrimaryLight = ColorKt.Color(4287025642L);
    /**
     * From surfaceDimLight through surfaceContainerHighestLight, the medium and high light blocks
     * reuse these literals unchanged, so the light surface tones do not vary with contrast.
     */
    private static final long surfaceDimLight = ColorKt.Color(4292271069L);
    private static final long surfaceBrightLight = ColorKt.Color(4294310653L);
    private static final long surfaceContainerLowestLight = ColorKt.Color(4294967295L);
    private static final long surfaceContainerLowLight = ColorKt.Color(4293915895L);
    private static final long surfaceContainerLight = ColorKt.Color(4293586929L);
    private static final long surfaceContainerHighLight = ColorKt.Color(4293192171L);
    /**
     * Its literal also builds onBackgroundDark, onSurfaceDark and inverseSurfaceDark.
     */
    private static final long surfaceContainerHighestLight = ColorKt.Color(4292797414L);
    /**
     * Each accent base role in this block reappears as the matching container of the high light
     * block. Primary, secondary, tertiary and error here equal primaryContainer,
     * secondaryContainer, tertiaryContainer and errorContainer there, and changing one without the
     * other breaks that pairing.
     */
    private static final long primaryLightMediumContrast = ColorKt.Color(4278208858L);
    private static final long onPrimaryLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long primaryContainerLightMediumContrast = ColorKt.Color(4281106068L);
    private static final long onPrimaryContainerLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long secondaryLightMediumContrast = ColorKt.Color(4283580672L);
    private static final long onSecondaryLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long secondaryContainerLightMediumContrast = ColorKt.Color(4287263267L);
    private static final long onSecondaryContainerLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long tertiaryLightMediumContrast = ColorKt.Color(4281876084L);
    private static final long onTertiaryLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long tertiaryContainerLightMediumContrast = ColorKt.Color(4285165738L);
    private static final long onTertiaryContainerLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long errorLightMediumContrast = ColorKt.Color(4287365129L);
    private static final long onErrorLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long errorContainerLightMediumContrast = ColorKt.Color(4292490286L);
    private static final long onErrorContainerLightMediumContrast = ColorKt.Color(4294967295L);
    /**
     * Among the neutral roles, this block changes only onSurfaceVariant, outline and
     * outlineVariant. Background, surface, surfaceVariant, onBackground, onSurface, scrim and the
     * three inverse roles repeat the standard light literals.
     */
    private static final long backgroundLightMediumContrast = ColorKt.Color(4294310653L);
    private static final long onBackgroundLightMediumContrast = ColorKt.Color(4279704606L);
    private static final long surfaceLightMediumContrast = ColorKt.Color(4294310653L);
    private static final long onSurfaceLightMediumContrast = ColorKt.Color(4279704606L);
    private static final long surfaceVariantLightMediumContrast = ColorKt.Color(4292601064L);
    /**
     * Same literal as outlineLightHighContrast and outlineVariantLightHighContrast.
     */
    private static final long onSurfaceVariantLightMediumContrast = ColorKt.Color(4282139719L);
    private static final long outlineLightMediumContrast = ColorKt.Color(4283981924L);
    private static final long outlineVariantLightMediumContrast = ColorKt.Color(4285758592L);
    private static final long scrimLightMediumContrast = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceLightMediumContrast = ColorKt.Color(4281086259L);
    private static final long inverseOnSurfaceLightMediumContrast = ColorKt.Color(4293718516L);
    private static final long inversePrimaryLightMediumContrast = ColorKt.Color(4287025642L);
    private static final long surfaceDimLightMediumContrast = ColorKt.Color(4292271069L);
    private static final long surfaceBrightLightMediumContrast = ColorKt.Color(4294310653L);
    private static final long surfaceContainerLowestLightMediumContrast = ColorKt.Color(4294967295L);
    private static final long surfaceContainerLowLightMediumContrast = ColorKt.Color(4293915895L);
    private static final long surfaceContainerLightMediumContrast = ColorKt.Color(4293586929L);
    private static final long surfaceContainerHighLightMediumContrast = ColorKt.Color(4293192171L);
    private static final long surfaceContainerHighestLightMediumContrast = ColorKt.Color(4292797414L);
    /**
     * High-contrast light block. Its accent containers take the base literals of the medium block,
     * and all its accent on-roles take the literal of onPrimaryLight. Only the four accent base
     * roles, onSurfaceVariant and inversePrimary have literals new to this block.
     */
    private static final long primaryLightHighContrast = ColorKt.Color(4278199856L);
    private static final long onPrimaryLightHighContrast = ColorKt.Color(4294967295L);
    private static final long primaryContainerLightHighContrast = ColorKt.Color(4278208858L);
    private static final long onPrimaryContainerLightHighContrast = ColorKt.Color(4294967295L);
    private static final long secondaryLightHighContrast = ColorKt.Color(4281016576L);
    private static final long onSecondaryLightHighContrast = ColorKt.Color(4294967295L);
    private static final long secondaryContainerLightHighContrast = ColorKt.Color(4283580672L);
    private static final long onSecondaryContainerLightHighContrast = ColorKt.Color(4294967295L);
    private static final long tertiaryLightHighContrast = ColorKt.Color(4279639122L);
    private static final long onTertiaryLightHighContrast = ColorKt.Color(4294967295L);
    private static final long tertiaryContainerLightHighContrast = ColorKt.Color(4281876084L);
    private static final long onTertiaryContainerLightHighContrast = ColorKt.Color(4294967295L);
    private static final long errorLightHighContrast = ColorKt.Color(4283301890L);
    private static final long onErrorLightHighContrast = ColorKt.Color(4294967295L);
    private static final long errorContainerLightHighContrast = ColorKt.Color(4287365129L);
    private static final long onErrorContainerLightHighContrast = ColorKt.Color(4294967295L);
    private static final long backgroundLightHighContrast = ColorKt.Color(4294310653L);
    private static final long onBackgroundLightHighContrast = ColorKt.Color(4279704606L);
    private static final long surfaceLightHighContrast = ColorKt.Color(4294310653L);
    /**
     * Takes the scrim literal while onBackgroundLightHighContrast keeps the standard one, so
     * onSurface and onBackground differ only in this light block.
     */
    private static final long onSurfaceLightHighContrast = ColorKt.Color(4278190080L);
    private static final long surfaceVariantLightHighContrast = ColorKt.Color(4292601064L);
    private static final long onSurfaceVariantLightHighContrast = ColorKt.Color(4280100136L);
    /**
     * outline and outlineVariant share one literal here, as they do in the dark high block, so
     * both high-contrast themes draw the two outline roles alike.
     */
    private static final long outlineLightHighContrast = ColorKt.Color(4282139719L);
    private static final long outlineVariantLightHighContrast = ColorKt.Color(4282139719L);
    private static final long scrimLightHighContrast = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceLightHighContrast = ColorKt.Color(4281086259L);
    /**
     * Built from the literal of onPrimaryLight, not from that of inverseOnSurfaceLight.
     */
    private static final long inverseOnSurfaceLightHighContrast = ColorKt.Color(4294967295L);
    private static final long inversePrimaryLightHighContrast = ColorKt.Color(4291752703L);
    private static final long surfaceDimLightHighContrast = ColorKt.Color(4292271069L);
    private static final long surfaceBrightLightHighContrast = ColorKt.Color(4294310653L);
    private static final long surfaceContainerLowestLightHighContrast = ColorKt.Color(4294967295L);
    private static final long surfaceContainerLowLightHighContrast = ColorKt.Color(4293915895L);
    private static final long surfaceContainerLightHighContrast = ColorKt.Color(4293586929L);
    private static final long surfaceContainerHighLightHighContrast = ColorKt.Color(4293192171L);
    private static final long surfaceContainerHighestLightHighContrast = ColorKt.Color(4292797414L);
    /**
     * Standard dark block. primaryDark reuses the literal of inversePrimaryLight, and each
     * on-container role here reuses the light container literal of its group.
     */
    private static final long primaryDark = ColorKt.Color(4287025642L);
    private static final long onPrimaryDark = ColorKt.Color(4278203970L);
    private static final long primaryContainerDark = ColorKt.Color(4278210143L);
    private static final long onPrimaryContainerDark = ColorKt.Color(4289981439L);
    private static final long secondaryDark = ColorKt.Color(4292985965L);
    private static final long onSecondaryDark = ColorKt.Color(4282134272L);
    private static final long secondaryContainerDark = ColorKt.Color(4283909376L);
    private static final long onSecondaryContainerDark = ColorKt.Color(4294959238L);
    private static final long tertiaryDark = ColorKt.Color(4290626303L);
    private static final long onTertiaryDark = ColorKt.Color(4280626017L);
    private static final long tertiaryContainerDark = ColorKt.Color(4282139257L);
    private static final long onTertiaryContainerDark = ColorKt.Color(4292862207L);
    private static final long errorDark = ColorKt.Color(4294948011L);
    private static final long onErrorDark = ColorKt.Color(4285071365L);
    private static final long errorContainerDark = ColorKt.Color(4287823882L);
    private static final long onErrorContainerDark = ColorKt.Color(4294957782L);
    /**
     * backgroundDark, surfaceDark and surfaceDimDark share this literal. The dark medium and high
     * blocks repeat it for their background, surface and surfaceDim, nine fields in all.
     */
    private static final long backgroundDark = ColorKt.Color(4279178262L);
    /**
     * onBackground keeps this literal in all three dark blocks, but onSurface changes in the
     * medium and high dark blocks, so those two roles match only here.
     */
    private static final long onBackgroundDark = ColorKt.Color(4292797414L);
    private static final long surfaceDark = ColorKt.Color(4279178262L);
    private static final long onSurfaceDark = ColorKt.Color(4292797414L);
    private static final long surfaceVariantDark = ColorKt.Color(4282402891L);
    private static final long onSurfaceVariantDark = ColorKt.Color(4290758860L);
    private static final long outlineDark = ColorKt.Color(4287206038L);
    private static final long outlineVariantDark = ColorKt.Color(4282402891L);
    private static final long scrimDark = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceDark = ColorKt.Color(4292797414L);
    private static final long inverseOnSurfaceDark = ColorKt.Color(4281086259L);
    /**
     * Built from the literal of primaryLight; the dark medium and high blocks each give
     * inversePrimary a literal of their own.
     */
    private static final long inversePrimaryDark = ColorKt.Color(4278282109L);
    /**
     * From surfaceDimDark through surfaceContainerHighestDark, the dark medium and high blocks
     * reuse these literals, so the dark surface tones do not vary with contrast.
     */
    private static final long surfaceDimDark = ColorKt.Color(4279178262L);
    private static final long surfaceBrightDark = ColorKt.Color(4281612860L);
    private static final long surfaceContainerLowestDark = ColorKt.Color(4278849297L);
    private static final long surfaceContainerLowDark = ColorKt.Color(4279704606L);
    private static final long surfaceContainerDark = ColorKt.Color(4279967779L);
    /**
     * Same literal as inverseOnSurfaceDarkMediumContrast.
     */
    private static final long surfaceContainerHighDark = ColorKt.Color(4280625965L);
    private static final long surfaceContainerHighestDark = ColorKt.Color(4281349688L);
    /**
     * As in the light medium block, each accent base role here reappears as the matching container
     * of the dark high block. The on-container roles of this block all take the scrim literal.
     */
    private static final long primaryDarkMediumContrast = ColorKt.Color(4287354350L);
    private static final long onPrimaryDarkMediumContrast = ColorKt.Color(4278196512L);
    private static final long primaryContainerDarkMediumContrast = ColorKt.Color(4283341746L);
    private static final long onPrimaryContainerDarkMediumContrast = ColorKt.Color(4278190080L);
    private static final long secondaryDarkMediumContrast = ColorKt.Color(4293314673L);
    private static final long onSecondaryDarkMediumContrast = ColorKt.Color(4280096000L);
    private static final long secondaryContainerDarkMediumContrast = ColorKt.Color(4289236541L);
    private static final long onSecondaryContainerDarkMediumContrast = ColorKt.Color(4278190080L);
    private static final long tertiaryDarkMediumContrast = ColorKt.Color(4290955263L);
    private static final long onTertiaryDarkMediumContrast = ColorKt.Color(4278718022L);
    private static final long tertiaryContainerDarkMediumContrast = ColorKt.Color(4287073480L);
    private static final long onTertiaryContainerDarkMediumContrast = ColorKt.Color(4278190080L);
    private static final long errorDarkMediumContrast = ColorKt.Color(4294949553L);
    private static final long onErrorDarkMediumContrast = ColorKt.Color(4281794561L);
    private static final long errorContainerDarkMediumContrast = ColorKt.Color(4294923337L);
    private static final long onErrorContainerDarkMediumContrast = ColorKt.Color(4278190080L);
    private static final long backgroundDarkMediumContrast = ColorKt.Color(4279178262L);
    private static final long onBackgroundDarkMediumContrast = ColorKt.Color(4292797414L);
    private static final long surfaceDarkMediumContrast = ColorKt.Color(4279178262L);
    /**
     * Differs from onBackgroundDarkMediumContrast, which keeps the standard dark literal.
     */
    private static final long onSurfaceDarkMediumContrast = ColorKt.Color(4294376446L);
    private static final long surfaceVariantDarkMediumContrast = ColorKt.Color(4282402891L);
    /**
     * Same literal as outlineDarkHighContrast and outlineVariantDarkHighContrast.
     */
    private static final long onSurfaceVariantDarkMediumContrast = ColorKt.Color(4291022032L);
    private static final long outlineDarkMediumContrast = ColorKt.Color(4288455848L);
    private static final long outlineVariantDarkMediumContrast = ColorKt.Color(4286350472L);
    private static final long scrimDarkMediumContrast = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceDarkMediumContrast = ColorKt.Color(4292797414L);
    private static final long inverseOnSurfaceDarkMediumContrast = ColorKt.Color(4280625965L);
    private static final long inversePrimaryDarkMediumContrast = ColorKt.Color(4278210400L);
    private static final long surfaceDimDarkMediumContrast = ColorKt.Color(4279178262L);
    private static final long surfaceBrightDarkMediumContrast = ColorKt.Color(4281612860L);
    private static final long surfaceContainerLowestDarkMediumContrast = ColorKt.Color(4278849297L);
    private static final long surfaceContainerLowDarkMediumContrast = ColorKt.Color(4279704606L);
    private static final long surfaceContainerDarkMediumContrast = ColorKt.Color(4279967779L);
    private static final long surfaceContainerHighDarkMediumContrast = ColorKt.Color(4280625965L);
    private static final long surfaceContainerHighestDarkMediumContrast = ColorKt.Color(4281349688L);
    /**
     * High-contrast dark block. primaryDarkHighContrast shares its literal with
     * onSurfaceVariantDarkHighContrast, and every accent on-role here uses the scrim literal.
     */
    private static final long primaryDarkHighContrast = ColorKt.Color(4294311167L);
    private static final long onPrimaryDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long primaryContainerDarkHighContrast = ColorKt.Color(4287354350L);
    private static final long onPrimaryContainerDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long secondaryDarkHighContrast = ColorKt.Color(4294966006L);
    private static final long onSecondaryDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long secondaryContainerDarkHighContrast = ColorKt.Color(4293314673L);
    private static final long onSecondaryContainerDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long tertiaryDarkHighContrast = ColorKt.Color(4294834687L);
    private static final long onTertiaryDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long tertiaryContainerDarkHighContrast = ColorKt.Color(4290955263L);
    private static final long onTertiaryContainerDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long errorDarkHighContrast = ColorKt.Color(4294965753L);
    private static final long onErrorDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long errorContainerDarkHighContrast = ColorKt.Color(4294949553L);
    private static final long onErrorContainerDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long backgroundDarkHighContrast = ColorKt.Color(4279178262L);
    private static final long onBackgroundDarkHighContrast = ColorKt.Color(4292797414L);
    private static final long surfaceDarkHighContrast = ColorKt.Color(4279178262L);
    /**
     * Built from the literal of onPrimaryLight, while onBackgroundDarkHighContrast keeps the
     * standard dark one.
     */
    private static final long onSurfaceDarkHighContrast = ColorKt.Color(4294967295L);
    private static final long surfaceVariantDarkHighContrast = ColorKt.Color(4282402891L);
    private static final long onSurfaceVariantDarkHighContrast = ColorKt.Color(4294311167L);
    private static final long outlineDarkHighContrast = ColorKt.Color(4291022032L);
    private static final long outlineVariantDarkHighContrast = ColorKt.Color(4291022032L);
    private static final long scrimDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceDarkHighContrast = ColorKt.Color(4292797414L);
    /**
     * Takes the scrim literal; the inversePrimaryDarkHighContrast literal below appears nowhere
     * else in the class.
     */
    private static final long inverseOnSurfaceDarkHighContrast = ColorKt.Color(4278190080L);
    private static final long inversePrimaryDarkHighContrast = ColorKt.Color(4278202170L);
    private static final long surfaceDimDarkHighContrast = ColorKt.Color(4279178262L);
    private static final long surfaceBrightDarkHighContrast = ColorKt.Color(4281612860L);
    private static final long surfaceContainerLowestDarkHighContrast = ColorKt.Color(4278849297L);
    private static final long surfaceContainerLowDarkHighContrast = ColorKt.Color(4279704606L);
    private static final long surfaceContainerDarkHighContrast = ColorKt.Color(4279967779L);
    private static final long surfaceContainerHighDarkHighContrast = ColorKt.Color(4280625965L);
    private static final long surfaceContainerHighestDarkHighContrast = ColorKt.Color(4281349688L);

    /**
     * Every getter below returns its field unchanged, with no lookup or fallback. They are not
     * grouped by theme or role, so find one by name. The value is the packed Compose color long,
     * so Java callers should pass it on as a Color value rather than read it as ARGB.
     */
    public static final long getInversePrimaryDarkMediumContrast() {
        return inversePrimaryDarkMediumContrast;
    }

    public static final long getOnSurfaceDark() {
        return onSurfaceDark;
    }

    /**
     * Returns the same value as the other five scrim getters and as getOnSurfaceLightHighContrast,
     * because all those fields come from one literal.
     */
    public static final long getScrimLightHighContrast() {
        return scrimLightHighContrast;
    }

    /**
     * Equal to getPrimaryDark and getInversePrimaryLightMediumContrast.
     */
    public static final long getInversePrimaryLight() {
        return inversePrimaryLight;
    }

    public static final long getOnSurfaceDarkHighContrast() {
        return onSurfaceDarkHighContrast;
    }

    public static final long getScrimLightMediumContrast() {
        return scrimLightMediumContrast;
    }

    public static final long getInversePrimaryLightHighContrast() {
        return inversePrimaryLightHighContrast;
    }

    public static final long getOnSurfaceDarkMediumContrast() {
        return onSurfaceDarkMediumContrast;
    }

    public static final long getSecondaryContainerDark() {
        return secondaryContainerDark;
    }

    public static final long getInversePrimaryLightMediumContrast() {
        return inversePrimaryLightMediumContrast;
    }

    /**
     * Equal to getOnBackgroundLight and to the medium-contrast onSurface and onBackground getters,
     * but not to getOnSurfaceLightHighContrast.
     */
    public static final long getOnSurfaceLight() {
        return onSurfaceLight;
    }

    public static final long getSecondaryContainerDarkHighContrast() {
        return secondaryContainerDarkHighContrast;
    }

    public static final long getInverseSurfaceDark() {
        return inverseSurfaceDark;
    }

    /**
     * Returns the scrim value, unlike the other two light onSurface getters.
     */
    public static final long getOnSurfaceLightHighContrast() {
        return onSurfaceLightHighContrast;
    }

    public static final long getSecondaryContainerDarkMediumContrast() {
        return secondaryContainerDarkMediumContrast;
    }

    public static final long getInverseSurfaceDarkHighContrast() {
        return inverseSurfaceDarkHighContrast;
    }

    public static final long getOnSurfaceLightMediumContrast() {
        return onSurfaceLightMediumContrast;
    }

    public static final long getSecondaryContainerLight() {
        return secondaryContainerLight;
    }

    public static final long getInverseSurfaceDarkMediumContrast() {
        return inverseSurfaceDarkMediumContrast;
    }

    public static final long getOnSurfaceVariantDark() {
        return onSurfaceVariantDark;
    }

    public static final long getSecondaryContainerLightHighContrast() {
        return secondaryContainerLightHighContrast;
    }

    public static final long getInverseSurfaceLight() {
        return inverseSurfaceLight;
    }

    public static final long getOnSurfaceVariantDarkHighContrast() {
        return onSurfaceVariantDarkHighContrast;
    }

    public static final long getSecondaryContainerLightMediumContrast() {
        return secondaryContainerLightMediumContrast;
    }

    public static final long getInverseSurfaceLightHighContrast() {
        return inverseSurfaceLightHighContrast;
    }

    public static final long getOnSurfaceVariantDarkMediumContrast() {
        return onSurfaceVariantDarkMediumContrast;
    }

    public static final long getSecondaryDark() {
        return secondaryDark;
    }

    public static final long getInverseSurfaceLightMediumContrast() {
        return inverseSurfaceLightMediumContrast;
    }

    public static final long getOnSurfaceVariantLight() {
        return onSurfaceVariantLight;
    }

    public static final long getSecondaryDarkHighContrast() {
        return secondaryDarkHighContrast;
    }

    /**
     * Equal to getOnSurfaceDark and getInverseSurfaceDark.
     */
    public static final long getOnBackgroundDark() {
        return onBackgroundDark;
    }

    public static final long getOnSurfaceVariantLightHighContrast() {
        return onSurfaceVariantLightHighContrast;
    }

    public static final long getSecondaryDarkMediumContrast() {
        return secondaryDarkMediumContrast;
    }

    public static final long getOnBackgroundDarkHighContrast() {
        return onBackgroundDarkHighContrast;
    }

    public static final long getOnSurfaceVariantLightMediumContrast() {
        return onSurfaceVariantLightMediumContrast;
    }

    public static final long getSecondaryLight() {
        return secondaryLight;
    }

    public static final long getOnBackgroundDarkMediumContrast() {
        return onBackgroundDarkMediumContrast;
    }

    public static final long getOnTertiaryContainerDark() {
        return onTertiaryContainerDark;
    }

    public static final long getSecondaryLightHighContrast() {
        return secondaryLightHighContrast;
    }

    public static final long getOnBackgroundLight() {
        return onBackgroundLight;
    }

    public static final long getOnTertiaryContainerDarkHighContrast() {
        return onTertiaryContainerDarkHighContrast;
    }

    public static final long getSecondaryLightMediumContrast() {
        return secondaryLightMediumContrast;
    }

    public static final long getOnBackgroundLightHighContrast() {
        return onBackgroundLightHighContrast;
    }

    public static final long getOnTertiaryContainerDarkMediumContrast() {
        return onTertiaryContainerDarkMediumContrast;
    }

    /**
     * Equal to getBackgroundDark and to the surface and background getters of the other two dark
     * contrast levels.
     */
    public static final long getSurfaceDark() {
        return surfaceDark;
    }

    public static final long getOnBackgroundLightMediumContrast() {
        return onBackgroundLightMediumContrast;
    }

    public static final long getOnTertiaryContainerLight() {
        return onTertiaryContainerLight;
    }

    public static final long getSurfaceDarkHighContrast() {
        return surfaceDarkHighContrast;
    }

    public static final long getOnErrorContainerDark() {
        return onErrorContainerDark;
    }

    public static final long getOnTertiaryContainerLightHighContrast() {
        return onTertiaryContainerLightHighContrast;
    }

    public static final long getSurfaceDarkMediumContrast() {
        return surfaceDarkMediumContrast;
    }

    public static final long getOnErrorContainerDarkHighContrast() {
        return onErrorContainerDarkHighContrast;
    }

    public static final long getOnTertiaryContainerLightMediumContrast() {
        return onTertiaryContainerLightMediumContrast;
    }

    /**
     * Equal to getBackgroundLight and to the surface and background getters of the other two light
     * contrast levels.
     */
    public static final long getSurfaceLight() {
        return surfaceLight;
    }

    public static final long getOnErrorContainerDarkMediumContrast() {
        return onErrorContainerDarkMediumContrast;
    }

    public static final long getOnTertiaryDark() {
        return onTertiaryDark;
    }

    public static final long getSurfaceLightHighContrast() {
        return surfaceLightHighContrast;
    }

    public static final long getOnErrorContainerLight() {
        return onErrorContainerLight;
    }

    public static final long getOnTertiaryDarkHighContrast() {
        return onTertiaryDarkHighContrast;
    }

    public static final long getSurfaceLightMediumContrast() {
        return surfaceLightMediumContrast;
    }

    public static final long getOnErrorContainerLightHighContrast() {
        return onErrorContainerLightHighContrast;
    }

    public static final long getOnTertiaryDarkMediumContrast() {
        return onTertiaryDarkMediumContrast;
    }

    public static final long getSurfaceVariantDark() {
        return surfaceVariantDark;
    }

    public static final long getOnErrorContainerLightMediumContrast() {
        return onErrorContainerLightMediumContrast;
    }

    public static final long getOnTertiaryLight() {
        return onTertiaryLight;
    }

    public static final long getSurfaceVariantDarkHighContrast() {
        return surfaceVariantDarkHighContrast;
    }

    public static final long getOnErrorDark() {
        return onErrorDark;
    }

    public static final long getOnTertiaryLightHighContrast() {
        return onTertiaryLightHighContrast;
    }

    public static final long getSurfaceVariantDarkMediumContrast() {
        return surfaceVariantDarkMediumContrast;
    }

    public static final long getOnErrorDarkHighContrast() {
        return onErrorDarkHighContrast;
    }

    public static final long getOnTertiaryLightMediumContrast() {
        return onTertiaryLightMediumContrast;
    }

    public static final long getSurfaceVariantLight() {
        return surfaceVariantLight;
    }

    public static final long getOnErrorDarkMediumContrast() {
        return onErrorDarkMediumContrast;
    }

    public static final long getOutlineDark() {
        return outlineDark;
    }

    public static final long getSurfaceVariantLightHighContrast() {
        return surfaceVariantLightHighContrast;
    }

    public static final long getOnErrorLight() {
        return onErrorLight;
    }

    /**
     * Equal to getOutlineVariantDarkHighContrast and getOnSurfaceVariantDarkMediumContrast.
     */
    public static final long getOutlineDarkHighContrast() {
        return outlineDarkHighContrast;
    }

    public static final long getSurfaceVariantLightMediumContrast() {
        return surfaceVariantLightMediumContrast;
    }

    public static final long getBackgroundDark() {
        return backgroundDark;
    }

    public static final long getOnErrorLightHighContrast() {
        return onErrorLightHighContrast;
    }

    public static final long getOutlineDarkMediumContrast() {
        return outlineDarkMediumContrast;
    }

    public static final long getTertiaryContainerDark() {
        return tertiaryContainerDark;
    }

    public static final long getBackgroundDarkHighContrast() {
        return backgroundDarkHighContrast;
    }

    public static final long getOnErrorLightMediumContrast() {
        return onErrorLightMediumContrast;
    }

    public static final long getOutlineLight() {
        return outlineLight;
    }

    public static final long getTertiaryContainerDarkHighContrast() {
        return tertiaryContainerDarkHighContrast;
    }

    public static final long getBackgroundDarkMediumContrast() {
        return backgroundDarkMediumContrast;
    }

    public static final long getOnPrimaryContainerDark() {
        return onPrimaryContainerDark;
    }

    /**
     * Equal to getOutlineVariantLightHighContrast and getOnSurfaceVariantLightMediumContrast.
     */
    public static final long getOutlineLightHighContrast() {
        return outlineLightHighContrast;
    }

    public static final long getTertiaryContainerDarkMediumContrast() {
        return tertiaryContainerDarkMediumContrast;
    }

    public static final long getBackgroundLight() {
        return backgroundLight;
    }

    public static final long getOnPrimaryContainerDarkHighContrast() {
        return onPrimaryContainerDarkHighContrast;
    }

    public static final long getOutlineLightMediumContrast() {
        return outlineLightMediumContrast;
    }

    public static final long getTertiaryContainerLight() {
        return tertiaryContainerLight;
    }

    public static final long getBackgroundLightHighContrast() {
        return backgroundLightHighContrast;
    }

    public static final long getOnPrimaryContainerDarkMediumContrast() {
        return onPrimaryContainerDarkMediumContrast;
    }

    public static final long getOutlineVariantDark() {
        return outlineVariantDark;
    }

    public static final long getTertiaryContainerLightHighContrast() {
        return tertiaryContainerLightHighContrast;
    }

    public static final long getBackgroundLightMediumContrast() {
        return backgroundLightMediumContrast;
    }

    public static final long getOnPrimaryContainerLight() {
        return onPrimaryContainerLight;
    }

    public static final long getOutlineVariantDarkHighContrast() {
        return outlineVariantDarkHighContrast;
    }

    public static final long getTertiaryContainerLightMediumContrast() {
        return tertiaryContainerLightMediumContrast;
    }

    public static final long getErrorContainerDark() {
        return errorContainerDark;
    }

    public static final long getOnPrimaryContainerLightHighContrast() {
        return onPrimaryContainerLightHighContrast;
    }

    public static final long getOutlineVariantDarkMediumContrast() {
        return outlineVariantDarkMediumContrast;
    }

    public static final long getTertiaryDark() {
        return tertiaryDark;
    }

    public static final long getErrorContainerDarkHighContrast() {
        return errorContainerDarkHighContrast;
    }

    public static final long getOnPrimaryContainerLightMediumContrast() {
        return onPrimaryContainerLightMediumContrast;
    }

    public static final long getOutlineVariantLight() {
        return outlineVariantLight;
    }

    public static final long getTertiaryDarkHighContrast() {
        return tertiaryDarkHighContrast;
    }

    public static final long getErrorContainerDarkMediumContrast() {
        return errorContainerDarkMediumContrast;
    }

    public static final long getOnPrimaryDark() {
        return onPrimaryDark;
    }

    public static final long getOutlineVariantLightHighContrast() {
        return outlineVariantLightHighContrast;
    }

    public static final long getTertiaryDarkMediumContrast() {
        return tertiaryDarkMediumContrast;
    }

    public static final long getErrorContainerLight() {
        return errorContainerLight;
    }

    public static final long getOnPrimaryDarkHighContrast() {
        return onPrimaryDarkHighContrast;
    }

    public static final long getOutlineVariantLightMediumContrast() {
        return outlineVariantLightMediumContrast;
    }

    public static final long getTertiaryLight() {
        return tertiaryLight;
    }

    public static final long getErrorContainerLightHighContrast() {
        return errorContainerLightHighContrast;
    }

    public static final long getOnPrimaryDarkMediumContrast() {
        return onPrimaryDarkMediumContrast;
    }

    public static final long getPrimaryContainerDark() {
        return primaryContainerDark;
    }

    public static final long getTertiaryLightHighContrast() {
        return tertiaryLightHighContrast;
    }

    public static final long getErrorContainerLightMediumContrast() {
        return errorContainerLightMediumContrast;
    }

    public static final long getOnPrimaryLight() {
        return onPrimaryLight;
    }

    /**
     * Equal to getPrimaryDarkMediumContrast.
     */
    public static final long getPrimaryContainerDarkHighContrast() {
        return primaryContainerDarkHighContrast;
    }

    public static final long getTertiaryLightMediumContrast() {
        return tertiaryLightMediumContrast;
    }

    public static final long getErrorDark() {
        return errorDark;
    }

    public static final long getOnPrimaryLightHighContrast() {
        return onPrimaryLightHighContrast;
    }

    public static final long getPrimaryContainerDarkMediumContrast() {
        return primaryContainerDarkMediumContrast;
    }

    public static final long getErrorDarkHighContrast() {
        return errorDarkHighContrast;
    }

    public static final long getOnPrimaryLightMediumContrast() {
        return onPrimaryLightMediumContrast;
    }

    public static final long getPrimaryContainerLight() {
        return primaryContainerLight;
    }

    public static final long getErrorDarkMediumContrast() {
        return errorDarkMediumContrast;
    }

    public static final long getOnSecondaryContainerDark() {
        return onSecondaryContainerDark;
    }

    /**
     * Equal to getPrimaryLightMediumContrast.
     */
    public static final long getPrimaryContainerLightHighContrast() {
        return primaryContainerLightHighContrast;
    }

    public static final long getErrorLight() {
        return errorLight;
    }

    public static final long getOnSecondaryContainerDarkHighContrast() {
        return onSecondaryContainerDarkHighContrast;
    }

    public static final long getPrimaryContainerLightMediumContrast() {
        return primaryContainerLightMediumContrast;
    }

    public static final long getErrorLightHighContrast() {
        return errorLightHighContrast;
    }

    public static final long getOnSecondaryContainerDarkMediumContrast() {
        return onSecondaryContainerDarkMediumContrast;
    }

    public static final long getPrimaryDark() {
        return primaryDark;
    }

    public static final long getErrorLightMediumContrast() {
        return errorLightMediumContrast;
    }

    public static final long getOnSecondaryContainerLight() {
        return onSecondaryContainerLight;
    }

    public static final long getPrimaryDarkHighContrast() {
        return primaryDarkHighContrast;
    }

    /**
     * Equal to getInverseSurfaceLight and to its medium and high contrast counterparts.
     */
    public static final long getInverseOnSurfaceDark() {
        return inverseOnSurfaceDark;
    }

    public static final long getOnSecondaryContainerLightHighContrast() {
        return onSecondaryContainerLightHighContrast;
    }

    public static final long getPrimaryDarkMediumContrast() {
        return primaryDarkMediumContrast;
    }

    public static final long getInverseOnSurfaceDarkHighContrast() {
        return inverseOnSurfaceDarkHighContrast;
    }

    public static final long getOnSecondaryContainerLightMediumContrast() {
        return onSecondaryContainerLightMediumContrast;
    }

    public static final long getPrimaryLight() {
        return primaryLight;
    }

    public static final long getInverseOnSurfaceDarkMediumContrast() {
        return inverseOnSurfaceDarkMediumContrast;
    }

    public static final long getOnSecondaryDark() {
        return onSecondaryDark;
    }

    public static final long getPrimaryLightHighContrast() {
        return primaryLightHighContrast;
    }

    public static final long getInverseOnSurfaceLight() {
        return inverseOnSurfaceLight;
    }

    public static final long getOnSecondaryDarkHighContrast() {
        return onSecondaryDarkHighContrast;
    }

    public static final long getPrimaryLightMediumContrast() {
        return primaryLightMediumContrast;
    }

    public static final long getInverseOnSurfaceLightHighContrast() {
        return inverseOnSurfaceLightHighContrast;
    }

    public static final long getOnSecondaryDarkMediumContrast() {
        return onSecondaryDarkMediumContrast;
    }

    /**
     * Same value as getScrimLight and every other scrim getter.
     */
    public static final long getScrimDark() {
        return scrimDark;
    }

    public static final long getInverseOnSurfaceLightMediumContrast() {
        return inverseOnSurfaceLightMediumContrast;
    }

    public static final long getOnSecondaryLight() {
        return onSecondaryLight;
    }

    public static final long getScrimDarkHighContrast() {
        return scrimDarkHighContrast;
    }

    /**
     * Equal to getPrimaryLight: the light primary is reused as the dark inverse primary.
     */
    public static final long getInversePrimaryDark() {
        return inversePrimaryDark;
    }

    public static final long getOnSecondaryLightHighContrast() {
        return onSecondaryLightHighContrast;
    }

    public static final long getScrimDarkMediumContrast() {
        return scrimDarkMediumContrast;
    }

    public static final long getInversePrimaryDarkHighContrast() {
        return inversePrimaryDarkHighContrast;
    }

    public static final long getOnSecondaryLightMediumContrast() {
        return onSecondaryLightMediumContrast;
    }

    /**
     * Scrim getter for the standard light theme; like every scrim getter, it returns the one value
     * shared by all six variants.
     */
    public static final long getScrimLight() {
        return scrimLight;
    }
}
