// Stand-in for Fast Android Networking's JSONObjectRequestListener: the answer of
// app.network.ApiRequest.getAsJsonObject, delivered on the main thread.
package listeners;

import org.json.JSONObject;

import errors.NetworkError;

public interface JsonResponseListener {
    void onSuccess(JSONObject response);

    void onError(NetworkError error);
}
