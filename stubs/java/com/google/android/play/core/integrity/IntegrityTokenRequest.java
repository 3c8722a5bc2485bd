// Stand-in for Play Integrity's IntegrityTokenRequest: the nonce a token is asked for.
package com.google.android.play.core.integrity;

/**
 * Keeps only the builder's nonce and has no accessor for it, unlike Play Integrity's request,
 * which exposes it.
 */
public final class IntegrityTokenRequest {

    private final String nonce;

    private IntegrityTokenRequest(String nonce) {
        this.nonce = nonce;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String nonce;

        private Builder() {
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public IntegrityTokenRequest build() {
            return new IntegrityTokenRequest(nonce);
        }
    }
}
