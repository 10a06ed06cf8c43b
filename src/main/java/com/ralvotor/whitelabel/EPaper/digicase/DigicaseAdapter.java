package com.ralvotor.whitelabel.EPaper.digicase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseLibraryUi;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The digicases that include the issue: each with the cover, its title and price, and a
 * buy button; once the issue is bought, only a digicase up for renewal can be bought (renewed).
 */
public class DigicaseAdapter extends RecyclerView.Adapter<DigicaseAdapter.Holder> {
    public interface Listener {
        void onItemClick(int position, DigicaseLibraryUi digicase);

        void onBuyClick(int position, DigicaseLibraryUi digicase);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView price;
        final Button buy;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.digicase_cover);
            title = view.findViewById(R.id.digicase_title);
            price = view.findViewById(R.id.digicase_price);
            buy = view.findViewById(R.id.digicase_buy);
        }
    }

    private final Context context;
    private final ArrayList<DigicaseLibraryUi> digicases;
    private final String coverUrl;
    private boolean volumePurchased;
    private Listener listener;

    public DigicaseAdapter(Context context, ArrayList<DigicaseLibraryUi> digicases, String coverUrl) {
        this.context = context;
        this.digicases = digicases;
        this.coverUrl = coverUrl;
    }

    public void setVolumePurchased(boolean volumePurchased) {
        this.volumePurchased = volumePurchased;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.digicase_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DigicaseLibraryUi digicase = digicases.get(position);
        holder.title.setText(digicase.getTitle());
        holder.price.setText(String.format(Locale.US, "%s %.2f", digicase.getCurrency(), Float.parseFloat(digicase.getPrice()) / 100f));
        holder.buy.setText(digicase.isInRenewList() ? R.string.renew : R.string.buy);
        holder.buy.setEnabled(!volumePurchased || digicase.isInRenewList() && digicase.isRenewable());
        if (Helper.isNotEmpty(coverUrl)) {
            Picasso.get().load(coverUrl).placeholder(R.drawable.placeholder_default_image).into(holder.cover);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), digicase);
            }
        });
        holder.buy.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBuyClick(holder.getAdapterPosition(), digicase);
            }
        });
    }

    @Override
    public int getItemCount() {
        return digicases.size();
    }
}
