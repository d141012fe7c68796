package runn.passport;

import android.content.Context;

import b2.f_2;

import com.bumptech.glide.d_2;

public class YourAppGlideModule extends n2.a_2 {
    @Override
    public void b(Context context, d_2 builder) {
        int diskCacheSizeBytes = 1024 * 1024 * 10; // 10 MB
        // Hands the 10,485,760-byte limit to the builder.
        builder.b(new f_2(context, diskCacheSizeBytes));
    }

}
