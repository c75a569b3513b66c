/*
 * Posts a payment request to a gateway inside a WebView and, once a gateway result page has
 * loaded, asks a status service for the outcome and passes it to a thank-you screen. onCreate
 * builds a form-encoded body from inherited getters, picks the FPX or the card endpoint by payment
 * method, and posts it. PaymentWebViewClient watches finished URLs and, guarded by canCheckResult,
 * starts a single PaymentStatusTask. PaymentChromeClient hosts popup windows as extra WebViews
 * stacked in the same container. Back and the cancel dialog lead to BaseMainActivity instead.
 */
package com.pelneno.billpayment.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.ThankYouActivity;
import com.pelneno.billpayment.soap.PaymentStatusService;

import app.helpers.AppUtils;

import org.apache.http.util.EncodingUtils;

public class ActivityWebView extends MainActivity {
    RelativeLayout loadingLayout;
    String postData;
    String postUrl;
    private WebView webView;
    private RelativeLayout webViewContainer;
    /**
     * Set to false just before the first status query, so later loads of a result page only log.
     * Nothing here sets it back, so each activity instance runs the query at most once.
     */
    private boolean canCheckResult = true;

    @Override
    public void onBackPressed() {
        // Back never closes the page directly; the user must confirm leaving through the dialog.
        this.showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_mybill_webview2);
        this.loadingLayout = (RelativeLayout)this.findViewById(R.id.loadingLay);
        this.webView = (WebView)this.findViewById(R.id.webView1);
        this.webViewContainer = (RelativeLayout)this.findViewById(R.id.relayWeb);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        this.webView.setWebViewClient(new PaymentWebViewClient());
        this.webView.setWebChromeClient(new PaymentChromeClient());
        // The built string is discarded
        new StringBuilder()
                .append("ORANGE").append("567890")
                .append("7777").append("1212")
                .append("999").append("3300000033")
                .append("000000888800").append("840").toString();
        // Turns null into an empty string so the concatenation below writes an empty
        // reference_code rather than the text "null".
        if (MainActivity.friendRefNo == null || MainActivity.friendRefNo.length() == 0) {
            MainActivity.friendRefNo = "";
        }

        // SET PARAMETERS TO POST TO GATEWAY
        if (getPaymentMethod().equalsIgnoreCase("fpx")) {
            // The method check ignores case, so "FPX" also selects this endpoint; every other
            // method falls to the card endpoint.
            this.postUrl =  "https://www.billing-gateway.example/paymentAPI/process_mobile_fpx_v2";

            // The FPX body carries only the invoice and reference. For example, order 123 with an
            // empty reference gives "invoiceNo=123&reference_code=".
            this.postData = "invoiceNo=" + getOrderId()
                    + "&reference_code=" + MainActivity.friendRefNo;

        }
        else {
            this.postUrl =  "https://www.billing-gateway.example/paymentAPI/process_mobile_cc_v2";

            // The card body sends eight fields, each taken from an inherited getter, and ends with
            // the same reference_code as the FPX branch.
            this.postData = "Name=" + getPaymentType()
                    + "&PAN=" + getReferenceNumber()
                    + "&expiryDate=" + getCategory()
                    + "&CVV2=" + getServiceName()
                    + "&invoiceNo=" + getOrderId()
                    + "&amount=" + getTotal()
                    + "&cardType=" + getFee()
                    + "&reference_code=" + MainActivity.friendRefNo;
        }

        // The overlay is hidden first; onPageStarted shows it again once the post begins loading,
        // and onPageFinished hides it.
        this.loadingLayout.setVisibility(View.GONE);
        // The body is sent as UTF-8 bytes in a POST; every page load after this goes through
        // PaymentWebViewClient.
        this.webView.postUrl(this.postUrl, EncodingUtils.getBytes(this.postData, "UTF-8"));
    }

    /**
     * Because the dialog is not cancelable, outside taps and Back cannot dismiss it; only Yes or
     * No closes it.
     */
    protected void showCancelDialog() {
        String messageText = this.getResources().getString(R.string.cancelpayment_text);
        String yesText = this.getResources().getString(R.string.yes_text);
        String noText = this.getResources().getString(R.string.no_text);
        new AlertDialog.Builder(this).setCancelable(false).setMessage(messageText).setPositiveButton(yesText, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialogInterface, int which) {
                MainActivity.setDefaultTab("true");
                Intent intent = new Intent(ActivityWebView.this, BaseMainActivity.class);
                // Clears the activities above the target,
                // so Back does not return to this payment page.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityWebView.this.startActivity(intent);
                ActivityWebView.this.finish();
            }
        }).setNegativeButton(noText, new DialogInterface.OnClickListener(){

            // No only closes the dialog and leaves the payment page as it was.
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).show();
    }

    /**
     * Queries the status of the current order off the main thread, then parses the reply and opens
     * ThankYouActivity.
     */
    private class PaymentStatusTask
            extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String responseText = "";
        boolean hasError = false;

        private PaymentStatusTask() {
        }

        protected String doInBackground(String ... params) {
            PaymentStatusService paymentStatusService = new PaymentStatusService();
            // The reply is stored in responseText rather than returned; onPostExecute reads the
            // field and ignores the null result.
            this.responseText = paymentStatusService.queryPaymentStatus(getOrderId());
            Log.i("response", "----" + this.responseText);
            return null;
        }

        protected void onPostExecute(String result) {
            if (this.hasError) {
                this.progressDialog.dismiss();
                AppUtils.showErrorDialog(MainActivity.getAppContext());
                return;
            }
            this.progressDialog.dismiss();
            // The reply is read as status, transaction number and date, separated by commas. "A,B"
            // gives status "A", number "B" and an empty date. An empty reply still gives one empty
            // part, so parts[0] exists.
            String[] parts = this.responseText.split(",");
            String paymentStatus = "" + parts[0];
            String transactionNumber = "";
            if (parts.length > 1) {
               transactionNumber  += parts[1];
            }
            String transactionDate = "";
            if (parts.length > 2) {
                transactionDate += parts[2];
            }
            Intent intent = new Intent(ActivityWebView.this, ThankYouActivity.class);
            intent.putExtra("paymentStatus", "" + paymentStatus);
            intent.putExtra("transactionNumber", "" + transactionNumber);
            intent.putExtra("transactionDate", "" + transactionDate);
            intent.putExtra("OrderID", getOrderId());
            // Together with finish, this keeps the payment page from sitting behind the thank-you
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityWebView.this.startActivity(intent);
            ActivityWebView.this.finish();
        }

        /**
         * Runs on the main thread before doInBackground. The indeterminate dialog stays up until
         * onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("XML", "Pre execute");
            String processText = ActivityWebView.this.getResources().getString(R.string.process_text);
            // MainActivity.getAppContext() is the screen in front, this activity.
            this.progressDialog = ProgressDialog.show(MainActivity.getAppContext(), "", processText, true);
        }

        protected void onProgressUpdate(String ... values) {
        }
    }

    class PaymentChromeClient
            extends WebChromeClient {
        PaymentChromeClient() {
        }

        public void onCloseWindow(WebView webView) {
            // Removes the popup that closes; the main page stays when it calls close itself.
            if (webView != ActivityWebView.this.webView) ActivityWebView.this.webViewContainer.removeView(webView);
        }

        /**
         * Each window the page opens gets a new WebView that fills the container above the main
         * one. Setting it on the transport and sending the message binds it to the new window, and
         * returning true reports the window as created. The popup reuses this chrome client, so it
         * can open and close further popups. Its plain WebViewClient means its loads are never
         * checked for result URLs.
         */
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            WebView popupWebView = new WebView(ActivityWebView.this);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            popupWebView.getSettings().setSupportMultipleWindows(true);
            popupWebView.setWebChromeClient(this);
            popupWebView.setWebViewClient(new WebViewClient());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            popupWebView.setLayoutParams(layoutParams);
            ActivityWebView.this.webViewContainer.addView(popupWebView);
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport)message.obj;
            webViewTransport.setWebView(popupWebView);
            message.sendToTarget();
            return true;
        }
    }

    private class PaymentWebViewClient
            extends WebViewClient {
        private PaymentWebViewClient() {
        }

        /**
         * Both result pages take the same path: the first finish starts the query and the flag
         * blocks repeats. Without a network, an error dialog is shown, but the flag is already
         * false, so no later load of a result page starts the query.
         */
        public void onPageFinished(WebView webView, String url) {
            ActivityWebView.this.loadingLayout.setVisibility(View.GONE);
            // Matching uses contains, so result URLs that carry a query string or fragment still
            // match.
            if (url.contains("https://www.billing-gateway.example/payments/fpx_indirect_result")) {
                if (!ActivityWebView.this.canCheckResult) {
                    Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
                } else {
                    ActivityWebView.this.canCheckResult = false;
                    if (AppUtils.isNetworkAvailable(ActivityWebView.this)) {
                        new PaymentStatusTask().execute(new String[0]);
                    } else {
                        AppUtils.showErrorDialog(ActivityWebView.this);
                    }
                }
            }
            else if (url.contains("https://www.billing-gateway.example/payments/return_result_cc")) {
                if (!ActivityWebView.this.canCheckResult) {
                    Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
                } else {
                    ActivityWebView.this.canCheckResult = false;
                    if (AppUtils.isNetworkAvailable(ActivityWebView.this)) {
                        new PaymentStatusTask().execute(new String[0]);
                    } else {
                        AppUtils.showErrorDialog(ActivityWebView.this);
                    }
                }
            }
            super.onPageFinished(webView, url);
        }

        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // This overlay also covers popups, since their loads do not come through this client.
            ActivityWebView.this.loadingLayout.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, url, bitmap);
        }

        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        /**
         * Only the main WebView uses this client. Every link is loaded again in that view instead
         * of being handed to another app, and returning true cancels the original load in favour
         * of the loadUrl call.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            ActivityWebView.this.webView.loadUrl(url);
            return true;
        }
    }

}
