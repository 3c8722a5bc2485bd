/*
 * Holds one shared ApiFeature named CLIENT_TELEMETRY, alone and wrapped in a one-element array.
 */
package app.signin;

import common.ApiFeature;

public final class TelemetryScopes {
    public static final ApiFeature clientTelemetryScope = new ApiFeature("CLIENT_TELEMETRY");
    public static final ApiFeature[] clientTelemetryScopes = new ApiFeature[]{clientTelemetryScope};
}
