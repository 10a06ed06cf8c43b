/*
 * Binds each HourlyForecast to a row from hourly_forecast_item, showing its time, its temperature
 * with the given unit appended, and its icon loaded by Picasso. The list, context and unit are
 * fixed when the adapter is built, and rows are bound by position from that list.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.ralvotor.whitelabel.weather.model.HourlyForecast;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The hourly forecast in a row: time, icon and temperature (with the unit given). */
public class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.Holder> {
    private final List<HourlyForecast> hours;
    private final Context context;
    private final String unit;

    public HourlyForecastAdapter(List<HourlyForecast> hours, Context context, String unit) {
        this.hours = hours;
        this.context = context;
        this.unit = unit;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the context given to the constructor, not the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.hourly_forecast_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HourlyForecast hour = hours.get(position);
        holder.time.setText(hour.getTime());
        // The unit is appended as given, e.g. "28" and "°C" give "28°C".
        holder.temperature.setText(hour.getTemperature() + unit);
        // With an empty or null URL no load is started and the ImageView is left as it is.
        // Otherwise the cloud drawable shows until the image arrives.
        if (!TextUtils.isEmpty(hour.getIconUrl())) {
            Picasso.get().load(hour.getIconUrl()).placeholder(R.drawable.cloud).into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView temperature;
        final ImageView icon;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.hourTimeTV);
            temperature = view.findViewById(R.id.hourTempTV);
            icon = view.findViewById(R.id.hourIconIV);
        }
    }
}
