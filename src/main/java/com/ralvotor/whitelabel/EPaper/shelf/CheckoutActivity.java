package com.ralvotor.whitelabel.EPaper.shelf;

import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;

/**
 * The shop's checkout: the cart, or a digicase's checkout page (extras url, digicaseCheckout).
 * Payment is the shop's billing service, which is not here: this screen completes no payment.
 */
public class CheckoutActivity extends SimpleScreenActivity {
}
