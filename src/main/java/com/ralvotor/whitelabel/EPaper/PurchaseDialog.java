/*
 * Asks how to pay for a digicase and hands the choice to a Callback. Factory.create formats the
 * title, currency and price into a message argument and sets the callback on the new instance.
 * onCreateDialog shows that message with a checkout button (positive) and an in-app purchase
 * button (negative).
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dh.android.R;

import java.util.Locale;

/** How to pay for a digicase: on the shop's checkout page or in the app. */
public class PurchaseDialog extends DialogFragment {
    public interface Callback {
        void onCheckoutSelected();

        void onInAppPurchaseSelected();
    }

    public static class Factory {
        public static PurchaseDialog create(Callback callback, float price, String title, String currency) {
            PurchaseDialog dialog = new PurchaseDialog();
            dialog.callback = callback;
            Bundle args = new Bundle();
            // Two decimals in US format: price 129 gives the title, a line break, then the
            // currency and "129.00".
            args.putString("message", String.format(Locale.US, "%s\n%s %.2f", title, currency, price));
            dialog.setArguments(args);
            return dialog;
        }
    }

    /**
     * Set only by Factory.create, and both buttons call it.
     */
    private Callback callback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.buy)
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(R.string.checkout, (dialog, which) -> callback.onCheckoutSelected())
                .setNegativeButton(R.string.in_app_purchase, (dialog, which) -> callback.onInAppPurchaseSelected())
                .create();
    }
}
