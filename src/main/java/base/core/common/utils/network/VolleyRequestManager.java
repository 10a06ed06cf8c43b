package base.core.common.utils.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's JSON requests over one Volley queue: GETs of a JSON object, and form POSTs whose reply
 * is a JSON object. Replies arrive on the main thread.
 */
public final class VolleyRequestManager {
    private static VolleyRequestManager instance;
    private final RequestQueue queue;
    private Context context;

    /** The answer to a POST: the parsed reply, or the error. */
    public interface ResponseListener {
        void onResponse(JSONObject response);

        void onError(VolleyError error);
    }

    /** The answer to a POST, as the e-paper screens take it. */
    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    private VolleyRequestManager(Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static synchronized VolleyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestManager(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Every request carries the reader's session, when there is one, for the calls that act for the reader. */
    private Map<String, String> sessionHeader() {
        Map<String, String> headers = new HashMap<>();
        UserSession session = new UserSession(context);
        if (session.isLoggedIn()) {
            headers.put("session_key", session.getSessionKey());
        }
        return headers;
    }

    /**
     * GETs a JSON object. shouldCache keeps the reply in Volley's cache; clearCache drops a cached
     * copy of this URL first.
     */
    public void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                    boolean shouldCache, boolean clearCache) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return sessionHeader();
            }
        };
        request.setShouldCache(shouldCache);
        if (clearCache) {
            queue.getCache().remove(request.getCacheKey());
        }
        queue.add(request);
    }

    public void fetchJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                          boolean shouldCache, boolean clearCache) {
        get(url, listener, errorListener, shouldCache, clearCache);
    }

    public void requestJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                            boolean shouldCache, boolean clearCache) {
        get(url, listener, errorListener, shouldCache, clearCache);
    }

    public void requestJsonObject(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                                  boolean shouldCache, boolean clearCache) {
        get(url, listener, errorListener, shouldCache, clearCache);
    }

    public void addJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                               boolean shouldCache, boolean clearCache) {
        get(url, listener, errorListener, shouldCache, clearCache);
    }

    /** POSTs the params as a form; a reply that is not a JSON object is an error. */
    public void post(String url, HashMap<String, String> params, ResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, body -> {
            try {
                listener.onResponse(new JSONObject(body));
            } catch (JSONException e) {
                listener.onError(new VolleyError(e));
            }
        }, listener::onError) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return sessionHeader();
            }
        };
        request.setShouldCache(false);
        queue.add(request);
    }

    public void postRequest(String url, HashMap<String, String> params, ResponseListener listener) {
        post(url, params, listener);
    }

    public void post(String url, HashMap<String, String> params, ResponseCallback callback) {
        post(url, params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        });
    }
}
