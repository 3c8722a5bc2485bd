// Stand-in for Play Integrity's IntegrityTokenResponse: the token a request would give; none is
// ever made here, since IntegrityManager's requests fail.
package com.google.android.play.core.integrity;

public abstract class IntegrityTokenResponse {
    public abstract String token();
}
