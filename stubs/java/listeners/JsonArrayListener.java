// Stand-in for Fast Android Networking's JSONArrayRequestListener: the answer of
// app.network.ApiRequest.getAsJsonArray, delivered on the main thread.
package listeners;

import org.json.JSONArray;

import errors.NetworkError;

public interface JsonArrayListener {
    void onSuccess(JSONArray response);

    void onError(NetworkError error);
}
