package base.core.common.utils.location;

import android.content.Context;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

import base.core.common.utils.network.VolleyRequestManager;

/**
 * Asks the backend where the reader is and keeps that country's digicase currency in the
 * preferences named after this class; the callback runs when the answer is in, or has failed.
 */
public class GeoLocationFetcher {
    public interface Callback {
        void onFetched();
    }

    private final Context context;
    private final Callback callback;

    public GeoLocationFetcher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetch() {
        VolleyRequestManager.getInstance(context).get(AppConfiguration.API_BASE_STAGING + "v1/geolocation", response -> {
            JSONObject data = response.optJSONObject("data");
            if (response.optBoolean("status") && data != null) {
                Helper.saveStringPreference(context, GeoLocationFetcher.class.getSimpleName(),
                        NameConstant.CURRENCY_FOR_DIGICASE_KEY, data.optString("currency"));
            }
            callback.onFetched();
        }, error -> callback.onFetched(), false, false);
    }
}
