// Stand-in for Play Integrity's IntegrityManagerFactory: the library is not served by any registry
// and there is no Play Store here; see IntegrityManager.
package com.google.android.play.core.integrity;

import android.content.Context;

public final class IntegrityManagerFactory {

    private IntegrityManagerFactory() {
    }

    public static IntegrityManager create(Context context) {
        return new IntegrityManager();
    }
}
