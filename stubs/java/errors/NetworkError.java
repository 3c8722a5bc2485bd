// Stand-in for Fast Android Networking's ANError: why an app.network.ApiRequest failed.
// The detail is "connectionError" (no reply), "responseFromServerError" (a non-2xx reply) or
// "parseError" (a reply that is not the JSON asked for); it is also the message.
package errors;

public class NetworkError extends Exception {

    private final int errorCode;
    private final String response;
    private final String detail;

    public NetworkError(int errorCode, String response, String detail, Throwable cause) {
        super(detail, cause);
        this.errorCode = errorCode;
        this.response = response;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    /** The reply body, "" when there was none. */
    public String getResponse() {
        return response;
    }

    /** The HTTP status, 0 when no reply came. */
    public int getErrorCode() {
        return errorCode;
    }
}
