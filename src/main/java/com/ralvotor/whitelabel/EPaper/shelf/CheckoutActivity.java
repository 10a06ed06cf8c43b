package com.ralvotor.whitelabel.EPaper.shelf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;

/**
 * The shop's checkout page in a web view: the reader's cart, or a digicase's checkout page (extras
 * url, digicaseCheckout). Payment is the shop's own page; this screen completes no payment.
 */
public class CheckoutActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = AppConfiguration.API_BASE_STAGING + "shop/cart/session_key/" + new UserSession(this).getSessionKey();
        }
        WebView page = (WebView) showContent(R.layout.checkout_page, 0);
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(url);
    }
}
