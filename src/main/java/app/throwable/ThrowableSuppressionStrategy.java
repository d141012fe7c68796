/*
 * Kotlin platform hook that attaches a suppressed exception to another. It reads the Android SDK
 * level once, through reflection, when BuildVersion is first used. It calls
 * Throwable.addSuppressed directly when that level is 19 or above, or unknown, and uses the base
 * class otherwise.
 */
package app.throwable;

import java.lang.reflect.Field;

import kotlin.internal.PlatformImplementations;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressionStrategy extends PlatformImplementations
{
    // Determines the actual Android SDK version on runtime, or null when it
    // cannot be read or is not positive.
    private static final class BuildVersion
    {
        public static final BuildVersion INSTANCE = new BuildVersion();
        public static final Integer SDK_INT;

        static
        {
            Integer sdkInt = null;

            try
            {
                // Looked up by reflection, so a missing class or field is caught below instead of
                // failing class loading.
                final Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                final Field sdkField = versionClass.getField("SDK_INT");
                final Object sdkObj = sdkField.get(null);

                //noinspection ConstantConditions
                sdkInt = (sdkObj instanceof Integer ? (Integer) sdkObj : null);
            }
            catch (Throwable ignored)
            {
            }

            //noinspection ConstantConditions
            SDK_INT = ((sdkInt != null) && (sdkInt > 0) ? sdkInt : null);
        }
    }

    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------
    private boolean isSdkAtLeast(int sdkVersion)
    {
        // An unknown level counts as new enough, so the check passes. With SDK_INT 18 and version
        // 19 it fails, and the base class handles the call.
        return BuildVersion.SDK_INT == null || BuildVersion.SDK_INT >= sdkVersion;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception)
    {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        if (isSdkAtLeast(19))
            cause.addSuppressed(exception);
        else
            super.addSuppressed(cause, exception);
    }
}
