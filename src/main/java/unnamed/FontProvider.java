/*
 * Resolves Typefaces for FontInfo objects and caches them at two levels. getTypeface looks up a
 * family-plus-style key in typefaceCache. On a miss, loadTypeface gets a base face from fontCache
 * by family, or from the FontInfo itself, or from the font file under the assets' fonts folder.
 * applyStyle then derives the bold or italic variant. The AssetManager comes from the View behind
 * the drawable callback.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FontProvider {
    /**
     * Reset with the current family and style before each typefaceCache lookup in getTypeface.
     */
    private final PairHolder fontKey = new PairHolder();
    private final Map typefaceCache = new HashMap();
    private final Map fontCache = new HashMap();
    private final AssetManager assets;
    /**
     * Appended to the family name when building the asset path; setFontExtension can change it,
     * e.g. to ".otf".
     */
    private String fontExtension = ".ttf";

    /**
     * Assets come from the View's context when the callback is a View; any other callback logs a
     * warning and leaves assets null.
     */
    public FontProvider(Drawable.Callback callback, FontDelegate textDelegate) {
        if (callback instanceof View) {
            View view = (View) callback;
            this.assets = view.getContext().getAssets();
        } else {
            LottieLog.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
        }
    }

    private Typeface loadTypeface(FontInfo fontInfo) {
        String family = fontInfo.getFamily();
        Typeface byFont = (Typeface) this.fontCache.get(family);
        if (byFont != null) {
            return byFont;
        }
        fontInfo.getStyle();
        fontInfo.getName();
        // A typeface already carried by the FontInfo is returned as is and is not put into
        // fontCache.
        if (fontInfo.getTypeface() != null) {
            return fontInfo.getTypeface();
        }
        // For family "Body" with the default extension this reads fonts/Body.ttf from the assets,
        // and the result is cached by family.
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/" + family + fontExtension);
        fontCache.put(family, typeface);
        return typeface;
    }

    /**
     * Chooses the style by substring: "Bold Italic" gives BOLD_ITALIC, "Italic" gives ITALIC,
     * "Bold" gives BOLD, anything else NORMAL (0). The face is returned unchanged when it already
     * has that style; otherwise Typeface.create derives it.
     */
    private Typeface applyStyle(Typeface typeface, String finalStyle) {
        boolean isItalic = finalStyle.contains("Italic");
        boolean isBold = finalStyle.contains("Bold");
        int styleBuilder = 0;
        if (isItalic && isBold) {
            styleBuilder = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            styleBuilder = Typeface.ITALIC;
        } else if (isBold) {
            styleBuilder = Typeface.BOLD;
        }
        if (typeface.getStyle() == styleBuilder) {
            return typeface;
        }

        return Typeface.create(typeface, styleBuilder);
    }

    public Typeface getTypeface(FontInfo fontInfo) {
        fontKey.setValues(fontInfo.getFamily(), fontInfo.getStyle());
        Typeface foundTypeface = (Typeface) typefaceCache.get(fontKey);
        if (foundTypeface != null) {
            return foundTypeface;
        }
        Typeface typeface = applyStyle(loadTypeface(fontInfo), fontInfo.getStyle());
        typefaceCache.put(fontKey, typeface);
        return typeface;
    }

    public void setFontExtension(String extension) {
        this.fontExtension = extension;
    }

    public void setTextDelegate(FontDelegate textDelegate) {
    }
}
