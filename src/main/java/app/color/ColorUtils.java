/*
 * Static helpers for Android color ints: scaling alpha, compositing one color over another,
 * judging lightness and reading theme attributes as colors. The mixing methods chain together.
 * mixViewColors resolves two attributes through getViewThemeColor, mixColors fades the second
 * color, and overlayColor draws that result over the first. No state is kept between calls.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

public class ColorUtils
{
    //--------------------------------------------------------------------------
    // Color Manipulationz
    //--------------------------------------------------------------------------
    public static int applyAlpha(int color, int alpha)
    {
        // The value passed to setAlphaComponent is the color's own alpha scaled by alpha/255, e.g. 200 * 128 / 255
        // = 100 after integer division.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    //--------------------------------------------------------------------------
    // Resolving theme colors
    //--------------------------------------------------------------------------
    public static int resolveThemeColor(Context context, int themeColorAttr, int defaultColor)
    {
        // MaterialAttributes.resolve gives null when the theme does not define the attribute, and
        // that case returns defaultColor instead of failing.
        TypedValue tv = MaterialAttributes.resolve(context, themeColorAttr);
        return (tv != null) ? tv.data : defaultColor;
    }

    public static int resolveStringColor(Context context, int themeColorAttr, String defColor)
    {
        return MaterialAttributes.resolveOrThrow(context, themeColorAttr, defColor);
    }

    public static int getViewThemeColor(View view, int attr)
    {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    public static int resolveViewThemeColor(View view, int attr, int defaultColor)
    {
        return resolveThemeColor(view.getContext(), attr, defaultColor);
    }

    public static boolean isLightColor(int color)
    {
        // Zero, which is fully transparent black, is never light, whatever calculateLuminance reports; any other
        // color counts only when calculateLuminance is strictly above 0.5.
        return (color != 0) && ((double) androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5D);
    }


    public static int overlayColor(int baseColor, int overlayColor)
    {
        // compositeColors takes the foreground first, so the arguments are swapped here:
        // overlayColor is drawn over baseColor, and a fully transparent overlay leaves baseColor
        // as it was.
        return androidx.core.graphics.ColorUtils.compositeColors(overlayColor, baseColor);
    }

    public static int mixColors(int colorA, int colorB, float amount)
    {
        // amount scales colorB's own alpha. For an opaque colorB and amount 0.25, round(0.25 *
        // 255) = 64. Amount 0 yields colorA and 1 keeps colorB's alpha. Outside 0 to 1 the alpha
        // can leave 0 to 255, which setAlphaComponent rejects.
        final int combo = androidx.core.graphics.ColorUtils.setAlphaComponent(colorB, Math.round(amount * (float)Color.alpha(colorB)));
        return overlayColor(colorA, combo);
    }

    public static int mixViewColors(View view, int color1Attr, int color2Attr, float amount)
    {
        return mixColors(getViewThemeColor(view, color1Attr), getViewThemeColor(view, color2Attr), amount);
    }
}
