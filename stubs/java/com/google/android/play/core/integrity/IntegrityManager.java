// Stand-in for Play Integrity's IntegrityManager: there is no Play Store here to vouch for the
// app, so every token request fails.
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class IntegrityManager {

    IntegrityManager() {
    }

    public Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request) {
        return Tasks.forException(new IllegalStateException("Play Integrity is not available here"));
    }
}
