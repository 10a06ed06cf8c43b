/*
 * Builds a weather card inside an inflated layout and fills it from a weather web service. setup
 * must run first: it stores the design category, binds every view in bindViews, waits for the AQI
 * frame's width, and then resolves a city through loadCity and requestWeather. fetchWeather
 * requests JSON through Volley, saves each good response in preferences and binds it, and on any
 * failure or when offline falls back to the saved copy through loadCachedWeather. bindWeather
 * fills the text, icon and hourly list, then updateAqi places one coloured marker on the AQI
 * scale. The share icon captures the card as a PNG and offers it through a share dialog.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dh.android.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.ralvotor.whitelabel.CustomShare.CustomShareDialog;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.WeatherCategory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.AirQuality;
import com.ralvotor.whitelabel.weather.model.HourlyForecast;
import com.ralvotor.whitelabel.weather.model.WeatherCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.core.common.utils.network.VolleyRequestManager;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the Context constructor sets the context that bindViews, fetchWeather and the click
 * handlers read.
 */
public class WeatherCard {
    private TextView cityText, cloudsText, humidText, windSpeedText, pressureText, minMaxText,
            aqiText, aqiDescText, aqiQualityText,tempText,
            sunsetText, sunriseText, dateText, minText, maxText, weatherTypeText,providerText;
    private Context context;
    private WeatherCallback weatherData;
    private CardView cardView;
    RelativeLayout headerLayout, changeCityLayout;
    private ImageView weatherImage, shareImage,brandingImage;
    private LinearLayout noNetworkLayout, parentLayout, contentLayout, aqiLayout;
    private Button tryAgainButton;
    private RecyclerView hourRecycler;
    private HourlyForecastAdapter hourAdapter;
    private ProgressBar progressBar;
    private FrameLayout aqiFrame;
    /**
     * Pixel width used to place the AQI marker. It is zero until the frame has been laid out, and
     * setup's layout listener then replaces it with the measured width.
     */
    private int aqiFrameWidth;
    /**
     * One marker per band of 100 AQI points. pointAqiAlt is used for values of 500 and above.
     */
    private View pointAqi1, pointAqi2, pointAqi3, pointAqi4, pointAqi5;
    private View pointAqiAlt;
    private WeatherCategory category;
    /**
     * Bar segments of the AQI scale, each filled with a fixed gradient in bindViews.
     */
    private View view1, view2, view3, view4, view5;

    /**
     * Replaced by the parsed forecast on every bind.
     */
    private List<HourlyForecast> forecastList = new ArrayList<>();

    public WeatherCard() {
    }

    public WeatherCard(Context context) {
        this.context = context;
    }

    /**
     * Called both for a fresh response and for the cached one, so both paths show identical views.
     * It ends with updateAqi so the marker follows the same data.
     */
    private void bindWeather(WeatherCallback data) {
        providerText.setVisibility(View.VISIBLE);
        // Credit line cases: both providers are joined with "&", one provider appears alone, and
        // with neither the line is hidden.
        if(Helper.isValidString(data.getWeatherProvider())&&Helper.isValidString(data.getAqiProvider())){

            providerText.setText("© "+data.getWeatherProvider()+" & "+data.getAqiProvider());
        }else if(Helper.isValidString(data.getWeatherProvider())){

            providerText.setText("© "+data.getWeatherProvider());
        }else if(Helper.isValidString(data.getAqiProvider())) {
            providerText.setText("© "+data.getAqiProvider());
        }else {
            providerText.setVisibility(View.GONE);
        }

        cityText.setText(data.getCity() );
        maxText.setText("Max: " + data.getMaxTemp()  );
        minText.setText( "Min:  " + data.getMinTemp() );
        cloudsText.setText("Clouds: " + data.getClouds());

        tempText.setText(data.getTemperature());
        humidText.setText(data.getHumidity() + "% of Humidity");
        dateText.setText(Helper.getCurrentDate("dd MMM yyyy"));

        // The 4 covers "km/h". For example, "Wind: 12 km/h" has 13 characters, so characters 9 to
        // 13 are styled.
        SpannableString spannable = createSuffixSpan("Wind: " + data.getWindSpeed() + " km/h",4);
        windSpeedText.setText(spannable);
        // Styles the last two characters of whatever sunrise string the data holds; the sunset
        // line below does the same.
        sunriseText.setText(createSuffixSpan("Sunrise: " + data.getSunrise(), 2));
        sunsetText.setText(createSuffixSpan("Sunset : " + data.getSunset(), 2));
        // The pressure is shown once, with its unit styled. 3 covers "hpa".
        pressureText.setText(createSuffixSpan("Pressure: " + data.getPressure() + " hpa", 3));

        String weatherType = data.getWeatherType();
        // Title-cases the type. For example, "LIGHT RAIN" becomes "Light rain" and "rain" becomes
        // "Rain".
        if (weatherType != null && !TextUtils.isEmpty(weatherType)) {
            weatherType = weatherType.substring(0, 1).toUpperCase() + weatherType.substring(1, weatherType.length()).toLowerCase();
        }
        weatherTypeText.setText(weatherType);
        minMaxText.setText(data.getMaxTemp() + "/" + data.getMinTemp());
        // With no icon URL the image view keeps whatever it showed before.
        if (data.getIconUrl() != null && !TextUtils.isEmpty(data.getIconUrl())) {
            Picasso.get().load(data.getIconUrl()).placeholder(R.drawable.cloud).into(weatherImage);
        }

        forecastList = data.getForecast();
        // A new adapter is built on every bind rather than updating the old list.
        hourAdapter = new HourlyForecastAdapter(forecastList, context, "");
        hourRecycler.setAdapter(hourAdapter);

        updateAqi(data);


    }


    /**
     * Branding is shown and the share icon hidden before capture, so the image carries the
     * branding but not the button. Both are set back whether or not capture worked; branding
     * becomes INVISIBLE, which keeps its space.
     */
    private void shareWeather() {

        brandingImage.setVisibility(View.VISIBLE);
        shareImage.setVisibility(View.GONE);

        Bitmap bitmap = captureView(cardView);
        if(bitmap!=null){
            brandingImage.setVisibility(View.INVISIBLE);
            shareImage.setVisibility(View.VISIBLE);
            shareBitmap(bitmap);
        }else {
            brandingImage.setVisibility(View.INVISIBLE);
            shareImage.setVisibility(View.VISIBLE);
        }



    }


    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the provider's content URI. The
     * intent is handed to CustomShareDialog, which shows it.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = saveBitmapToUri(bitmap, context); // save the bitmap to a file and get its URI
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CustomShareDialog shareUtil = new CustomShareDialog(context);
        shareUtil.setShareIntent(intent);
        shareUtil.show();
    }


    /**
     * Reads only the first AirQuality entry. When the list is empty or the AQI string is not
     * valid, nothing changes, so earlier text and markers stay.
     */
    private void updateAqi(WeatherCallback weatherData) {
        int aqiValue = 0;
        if (weatherData != null) {
            String aqiString = "";
            AirQuality aqi = null;
            if (weatherData.getAqiList().size() > 0) {
                aqi = (AirQuality) weatherData.getAqiList().get(0);
                aqiString = aqi.getAqi();

            }

            if (aqi != null && Helper.isValidString(aqiString)) {
                aqiText.setText("AQI- " + aqiString);
                aqiDescText.setText("" + aqi.getDescription());
                aqiQualityText.setText("Air Quality: " + aqi.getQuality());

                // A fresh 10dp square layout is built per call and handed to the chosen marker.
                FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams((int) Helper.dpToPx(context, 10), (int) Helper.dpToPx(context, 10));


                try {
                    // A value that does not parse counts as 0 and lands on the first band at the
                    // left edge.
                    aqiValue = Integer.parseInt(aqiString);
                } catch (NumberFormatException e) {
                    aqiValue = 0;
                    e.printStackTrace();
                }

                // Bands of 100 pick the marker and stroke colour. For example, 250 selects
                // pointAqi3 with orange, and 520 selects pointAqiAlt with red.
                if (aqiValue < 100) {
                    // Every branch hides all markers first, so exactly one is visible afterwards.
                    hideAqiPoints();
                    pointAqi1.setVisibility(View.VISIBLE);
                    positionAqiPoint(pointParams, aqiValue, pointAqi1, context.getResources().getColor(R.color.aqi_green));
                } else if (aqiValue < 200) {
                    hideAqiPoints();
                    pointAqi2.setVisibility(View.VISIBLE);
                    positionAqiPoint(pointParams, aqiValue, pointAqi2, context.getResources().getColor(R.color.aqi_yellow));
                } else if (aqiValue < 300) {
                    hideAqiPoints();
                    pointAqi3.setVisibility(View.VISIBLE);
                    positionAqiPoint(pointParams, aqiValue, pointAqi3, context.getResources().getColor(R.color.aqi_orange));
                } else if (aqiValue < 400) {
                    hideAqiPoints();
                    pointAqi4.setVisibility(View.VISIBLE);
                    positionAqiPoint(pointParams, aqiValue, pointAqi4, context.getResources().getColor(R.color.aqi_red));
                } else if (aqiValue < 500) {
                    hideAqiPoints();
                    pointAqi5.setVisibility(View.VISIBLE);
                    positionAqiPoint(pointParams, aqiValue, pointAqi5, context.getResources().getColor(R.color.aqi_red));
                } else {
                    hideAqiPoints();
                    pointAqiAlt.setVisibility(View.VISIBLE);
                    positionAqiPoint(pointParams, aqiValue, pointAqiAlt, context.getResources().getColor(R.color.aqi_red));
                }
            }
        }
    }

    /**
     * Fills the view with a horizontal linear gradient from startColor to endColor. Passing the
     * same colour twice gives a flat fill.
     */
    private void applyAqiGradient(View view, final int startColor, final int endColor) {
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient spans the view's own width, read each time the drawable resizes,
                // rather than the size passed in.
                int viewWidth = view.getWidth();
                return new LinearGradient(0, 0, viewWidth, 0,
                        new int[]{startColor, endColor},
                        new float[]{0, 1},
                        Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        view.setBackground(paintDrawable);
    }


    /**
     * The file goes in the app's external Pictures directory and is handed on as a content URI of
     * the app's file provider. The millisecond timestamp gives each share its own file name. On
     * IOException this returns null, and the share intent then carries a null stream. PNG is lossless, so the quality argument has no effect.
     */
    private Uri saveBitmapToUri(Bitmap bitmap, Context context) {
        File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
        Uri uri = null;
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            // The authority is the package name plus ".fileprovider"; FileProvider needs it to
            // match a provider declared for the app.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    // Screen shot of the given view
    private Bitmap captureView(View v) {
        Bitmap screenshot = null;

        try {
            // The drawing cache is enabled only long enough to build the bitmap from it.
            v.setDrawingCacheEnabled(true);
            screenshot = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            // On failure the two icons are set back here as well and null is returned, which
            // shareWeather treats as "nothing to share".
            e.printStackTrace();
            brandingImage.setVisibility(View.INVISIBLE);
            shareImage.setVisibility(View.VISIBLE);
        }
        return screenshot;
    }

    @NonNull
    private SpannableString createSuffixSpan(String str, int size) {
        int strLength=str.length();

        SpannableString spanString = new SpannableString(str);

        RelativeSizeSpan span=  new RelativeSizeSpan(0.8f);
        spanString.setSpan(span,strLength-size,strLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.DKGRAY);
        spanString.setSpan(foregroundSpan, strLength-size,strLength, 0);
        return spanString;
    }

    /**
     * Success requires a non-null response whose "status" is true and a parsed city. Anything
     * else, including parse exceptions and Volley errors, falls back to loadCachedWeather.
     */
    private void fetchWeather(String url){
        if (AppConfiguration.getInstance(context).isNetworkAvailable()) {
            VolleyRequestManager.getInstance(context).addJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null && response.optBoolean("status")) {
                        parentLayout.setVisibility(View.VISIBLE);
                        try {
                            weatherData = new WeatherCallback(context, response);
                            if (weatherData != null && weatherData.getCity() != null) {
                                // The raw JSON is saved under WEATHER_DATA before binding, so the
                                // next offline load shows this response.
                                Helper.savePreference(context, WeatherCard.class.getName(), "WEATHER_DATA", response.toString());
                                bindWeather(weatherData);
                            } else {
                                loadCachedWeather();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadCachedWeather();
                        }
                    } else {
                        loadCachedWeather();
                    }
                    // The spinner is hidden here on every response path; the error path hides it
                    // inside loadCachedWeather.
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadCachedWeather();
                }
            }, true, false);
        } else {
            // Offline, the saved copy is shown and a toast explains why.
            loadCachedWeather();
            Toast.makeText(context, "No Network Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An invalid city falls back to the saved CITY preference, and then to "Delhi".
     */
    private void loadCity(String city) {
        if (!Helper.isValidString(city)) {
            city = Helper.getPreference(context, WeatherCard.class.getName(), "CITY");
            city = Helper.isValidString(city) ? city : "Delhi";
        }
        requestWeather(city);
    }

    private void requestWeather(String cityName) {
        String url = (AppConfiguration.WEATHER + cityName);
        // Each run of whitespace becomes "%20". For example, "New  York" becomes "New%20York".
        url = url.replaceAll("\\s+", "%20");
        // Shows the spinner and hides the no-network panel before the request starts.
        progressBar.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        fetchWeather(url);
    }

    /**
     * Must run before any other method, because it assigns every view field the rest of the class
     * reads.
     */
    private void bindViews(View view) {
        cardView = (CardView) view.findViewById(R.id.card_view);
        if (category != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            float margin[] = category.margin;
            // The category margins are applied in setMargins order: left, top, right, bottom. The
            // array needs at least four entries.
            params.setMargins((int) margin[0], (int) margin[1], (int) margin[2], (int) margin[3]);
            cardView.requestLayout();
        }
        weatherImage = (ImageView) view.findViewById(R.id.image);

        brandingImage = view.findViewById(R.id.rwBrandingIV);
        changeCityLayout = view.findViewById(R.id.changeCityRL);
        shareImage = (ImageView) view.findViewById(R.id.shareIV);
        noNetworkLayout = view.findViewById(R.id.noNetworkLayout);
        parentLayout = view.findViewById(R.id.parentLL);
        providerText = view.findViewById(R.id.providerTV);
        cityText = (TextView) view.findViewById(R.id.city);
        maxText = (TextView) view.findViewById(R.id.maxTV);
        minText = (TextView) view.findViewById(R.id.minTV);
        dateText = (TextView) view.findViewById(R.id.dateTV);
        humidText = (TextView) view.findViewById(R.id.humidTV);
        pressureText = (TextView) view.findViewById(R.id.pressureTV);
        sunsetText = (TextView) view.findViewById(R.id.sunsetTV);
        sunriseText = (TextView) view.findViewById(R.id.sunriseTV);
        windSpeedText = (TextView) view.findViewById(R.id.windspeedTV);
        cloudsText = (TextView) view.findViewById(R.id.cloudsTV);
        tempText = (TextView) view.findViewById(R.id.tempTV);
        weatherTypeText = (TextView) view.findViewById(R.id.weatherTypeTV);
        progressBar = (ProgressBar) view.findViewById(R.id.weatherPB);
        progressBar.setVisibility(View.VISIBLE);
        // Content stays invisible, while still taking space, until data or the cache is bound.
        parentLayout.setVisibility(View.INVISIBLE);

        tryAgainButton = (Button) view.findViewById(R.id.tryAgainBT);
        hourRecycler = (RecyclerView) view.findViewById(R.id.hourBaseRV);
        aqiLayout = (LinearLayout) view.findViewById(R.id.aqiLL);
        aqiText = (TextView) view.findViewById(R.id.aqiTV);
        aqiDescText = (TextView) view.findViewById(R.id.aqiDescTV);
        minMaxText = (TextView) view.findViewById(R.id.minMaxTempTv);
        aqiQualityText = (TextView) view.findViewById(R.id.aqiQualityTV);
        aqiFrame = (FrameLayout) view.findViewById(R.id.aqiFL1);
        // Usually still zero here because the frame has not been laid out; setup's listener fills
        // it in later.
        aqiFrameWidth = aqiFrame.getWidth();

        pointAqi1 = view.findViewById(R.id.pointAqiIV);
        pointAqi2 = view.findViewById(R.id.pointAqiIV2);
        pointAqi3 = view.findViewById(R.id.pointAqiIV3);
        pointAqi4 = view.findViewById(R.id.pointAqiIV4);
        pointAqi5 = view.findViewById(R.id.pointAqiIV5);
        pointAqiAlt = view.findViewById(R.id.pointAqiIV6);
        view1 = view.findViewById(R.id.view1);
        // Fixed segment colours of the scale: light green, then green to yellow, then orange to
        // red, then two solid red segments.
        Resources resources = context.getResources();
        int lightGreen1 = resources.getColor(R.color.aqi_lgt_green);
        applyAqiGradient(view1, lightGreen1, lightGreen1);

        view2 = view.findViewById(R.id.view2);
        int green2=resources.getColor(R.color.aqi_lgt_green);
        int yellow2=resources.getColor(R.color.aqi_yellow);
        applyAqiGradient(view2, green2, yellow2);

        view3 = view.findViewById(R.id.view3);
        int orange3 = resources.getColor(R.color.aqi_orange);
        int red3 = resources.getColor(R.color.aqi_red);
        applyAqiGradient(view3, orange3, red3);

        view4 = view.findViewById(R.id.view4);
        int red4 = resources.getColor(R.color.aqi_red);
        applyAqiGradient(view4, red4, red4);

        view5 = view.findViewById(R.id.view5);
        int red5= resources.getColor(R.color.aqi_red);
        applyAqiGradient(view5, red5, red5);

        if (Helper.isTablet(context)) {
            try {
                ViewGroup.LayoutParams lp = hourRecycler.getLayoutParams();
                // On tablets the hourly list is set to 200 pixels high, since layout params are in
                // pixels.
                lp.height = 200;
                hourRecycler.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        hourRecycler.setLayoutManager(layoutmanager);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLL);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll);


        // The share button shows a Font Awesome share glyph, 20dp in size and dark gray.
        IconDrawable shareIcon = new IconDrawable(context, FontAwesomeIcons.fa_share);
        shareIcon.color(Color.parseColor("#4D4D4D"));
        shareIcon.sizeDp(20);
        shareImage.setImageDrawable(shareIcon);
    }

    /**
     * Hides all six markers so that updateAqi can show a single one.
     */
    private void hideAqiPoints() {
        pointAqi1.setVisibility(View.GONE);
        pointAqi2.setVisibility(View.GONE);
        pointAqi3.setVisibility(View.GONE);
        pointAqi4.setVisibility(View.GONE);
        pointAqi5.setVisibility(View.GONE);
        pointAqiAlt.setVisibility(View.GONE);
    }

    /**
     * Shows the content area first. If nothing is cached, it swaps to the no-network panel with
     * its try-again button instead.
     */
    private void loadCachedWeather() {
        progressBar.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);
        String jsonAsStr = Helper.getPreference(context, WeatherCard.class.getName(), "WEATHER_DATA");
        if (jsonAsStr != null && !TextUtils.isEmpty(jsonAsStr)) {
            JSONObject jsonObject = null;
            // A parse failure leaves jsonObject null. Any exception from building or binding the
            // data is printed, and the views stay as they were.
            try {
                jsonObject = new JSONObject(jsonAsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                weatherData = new WeatherCallback(context, jsonObject);
                bindWeather(weatherData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the marker at its offset within its band, as a percentage of aqiFrameWidth. For
     * example, an AQI of 250 gives 50, so a 600px frame gets a 300px left margin. Values of 500
     * and above use 100, the right edge. The marker's background must be a GradientDrawable; it
     * becomes white with a 5px ring in the band colour.
     */
    private void positionAqiPoint(FrameLayout.LayoutParams pointParams, int aqi, View point, int pointColor) {
        if(aqi>=500){
            aqi=100;
        }else {
            aqi=aqi%100;
        }
        pointParams.setMargins((int) ((((double) aqiFrameWidth / 100) * aqi)), 0, 0, 0);
        point.setLayoutParams(pointParams);
        GradientDrawable pointBackground = (GradientDrawable) point.getBackground();
        pointBackground.setColor(Color.WHITE);  // Changes this drawable to use a single color instead of a gradient
        pointBackground.setStroke(5, pointColor);
    }

    /**
     * Public entry point. The category is stored first because bindViews reads it for the card
     * margins.
     */
    public void setup(View view, String cityName, Category category) {
        try {
            if (category instanceof WeatherCategory)
                this.category = (WeatherCategory) category;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindViews(view);
        // If data arrives before layout, the marker was placed using width zero. On the first
        // layout pass that still has width zero, the listener removes itself, stores the measured
        // width and redraws the marker.
        aqiFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (aqiFrameWidth == 0) {
                    aqiFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    aqiFrameWidth = aqiFrame.getMeasuredWidth();
                    if (weatherData != null) updateAqi(weatherData);
                }
            }
        });

        // Loading starts only after the views are bound and the listener is in place.
        loadCity(cityName);

        changeCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The context must be an Activity. The chosen place comes back to that activity's
                // result handler under AUTOCOMPLETE_REQUEST_CODE.
                Activity activity = (Activity) context;
                String apiKey = "";
                if (AppConfiguration.getInstance(context).platFormConfig != null) {
                    apiKey = AppConfiguration.getInstance(context).platFormConfig.getGooglePlaceApiKey();
                }
                // The picker opens only when Helper.isValidString accepts the configured Places
                // key; otherwise the click does nothing.
                if (Helper.isValidString(apiKey)) {

                    // Initialize the SDK
                    if (!Places.isInitialized()) {
                        // Places is initialized once, with the application context, on the first
                        // click that has a key.
                        Places.initialize(context.getApplicationContext(), apiKey);
                    }

                    // Set the fields to specify which types of place data to
                    // return after the user has made a selection.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);

                    // Start the autocomplete intent.
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.OVERLAY, fields)
                            .build(context);
                    activity.startActivityForResult(intent, MainActivityNewDesign.AUTOCOMPLETE_REQUEST_CODE);


                }


            }
        });
        // Retries with the saved city, or "Delhi" when there is none.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = Helper.getPreference(context, WeatherCard.class.getName(), "CITY");
                if (Helper.isValidString(city)) {
                    loadCity(city);
                } else {
                    loadCity("Delhi");
                }
            }
        });

        // Consumes clicks on the card without any action
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping the share icon captures the card and opens the share dialog.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeather();
            }
        });
    }

}
