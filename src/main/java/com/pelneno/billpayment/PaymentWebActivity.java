/*
 * Runs the payment step of checkout. It loads the payment page for the order ID from the starting
 * intent into a WebView, watches finished pages for the gateway's result URLs, and then queries
 * the payment status in the background. The parsed result goes to ThankYouActivity.
 * PaymentWebViewClient drives the loading overlay and starts PaymentStatusTask, while
 * PaymentChromeClient stacks pop-up windows as extra WebViews inside webContainer. The
 * canCheckStatus flag, shared by these inner classes, lets the status query start at most once per
 * activity instance.
 */
package com.pelneno.billpayment;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import com.pelneno.billpayment.soap.PaymentStatusService;

public class PaymentWebActivity extends MainActivity {

    private View header;
    private ImageView leftIcon, editdata;
    private TextView headerTitle, stepText;
    /**
     * Read once from the "orderID" extra. It builds the page URL, is the key for the status query,
     * and is forwarded to ThankYouActivity as the "OrderID" extra.
     */
    private String orderID;
    private WebView webView;
    private int pageLoadCount = 0;
    private RelativeLayout webContainer;
    /**
     * The first finished result page clears this flag, and nothing in this class sets it back. So
     * at most one PaymentStatusTask starts, even if a result page finishes loading again.
     */
    private boolean canCheckStatus = true;

    RelativeLayout loadingLayout;

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The user must confirm cancellation in the dialog, which then
        // returns to the summary screen.
        showCancelDialog();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_web);

        header = (View) findViewById(R.id.header);

        headerTitle = (TextView) header.findViewById(R.id.headerTitle);
        leftIcon = (ImageView) header.findViewById(R.id.leftIcon);
        stepText = (TextView) header.findViewById(R.id.rightIcon1);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLay);

        leftIcon.setImageResource(R.drawable.payment);
        editdata = (ImageView) findViewById(R.id.editdata);
        editdata.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);
        stepText.setText("Step : 2 / 3");
        webContainer = (RelativeLayout) findViewById(R.id.relayWeb);

        Intent i = getIntent();

        orderID = i.getStringExtra("orderID");
        i.getStringExtra("transactionNumber");

        webView = (WebView) findViewById(R.id.webView1);
        // Clearing the cache and turning off form and password saving keep what is typed on the
        // payment page from being stored by the WebView.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Multiple-window support together with automatic window opening sends the gateway's
        // pop-ups to PaymentChromeClient.onCreateWindow instead of loading them in place.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        String url = getResources().getString(R.string.PAYMENT_API_LINK);

        webView.setWebViewClient(new PaymentWebViewClient());

        webView.setWebChromeClient(new PaymentChromeClient());

        // With no orderID extra nothing is loaded and the page stays blank. The order ID is
        // appended directly to the PAYMENT_API_LINK string, so that string must end where the ID
        // belongs.
        if (orderID != null) {
            webView.loadUrl(url + orderID);
        }
    }

    /**
     * Each new window reuses this same instance as its chrome client, so a pop-up can open further
     * pop-ups that stack in webContainer the same way.
     */
    class PaymentChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Pop-up windows are opened in a new WebView stacked on top of the page
            WebView newWebView = new WebView(getAppContext());
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newWebView.getSettings().setSupportMultipleWindows(true);
            newWebView.setWebChromeClient(this);
            // Pop-ups get a plain WebViewClient, so their pages never pass through
            // PaymentWebViewClient and never start the status check.
            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webContainer.addView(newWebView);

            // The transport hands the new WebView back to the WebView that asked for the window.
            // The request completes only once the message is sent after setWebView.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Removes the pop-up that closes; the main page stays when it calls close itself.
            if (window != webView) webContainer.removeView(window);
        }


    }

    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed in the main page is loaded into the main webView (not the passed
            // view) and reported as handled, so navigation stays inside the app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the overlay that onPageStarted shows, so the two callbacks together toggle it
            // for each page.
            loadingLayout.setVisibility(View.GONE);
            pageLoadCount++;

            // Either gateway return page (the FPX result or the card result) leads to the same
            // single status query. The match is by substring, so URLs with query strings after
            // these paths still match.
            if (url.contains("merchant.example/payments/fpx_indirect_result")) {

                if (canCheckStatus) {
                    // The flag is cleared before the network test. A result page reached while
                    // offline therefore shows the error dialog, and any later result page only
                    // logs.
                    canCheckStatus = false;
                    if (AppUtils.isNetworkAvailable(PaymentWebActivity.this)) {
                        new PaymentStatusTask().execute();
                    } else {
                        AppUtils.showErrorDialog(PaymentWebActivity.this);
                    }
                } else {
                    Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
                }
            } else if (url.contains("merchant.example/payments/return_result_cc")) {
                if (canCheckStatus) {
                    canCheckStatus = false;
                    if (AppUtils.isNetworkAvailable(PaymentWebActivity.this)) {
                        new PaymentStatusTask().execute();
                    } else {
                        AppUtils.showErrorDialog(PaymentWebActivity.this);
                    }
                } else {
                    Log.i("LOG GETPAYMENT STATUS", "Try to call again.");
                }
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Certificate errors are never bypassed
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingLayout.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Builds a confirmation the user can't dismiss by touching outside it. Yes opens
     * PaymentSummaryActivity with CLEAR_TOP, reusing that screen if it is already in the back
     * stack, and finishes this one. No only closes the dialog and leaves the payment page as it
     * was.
     */
    protected void showCancelDialog() {

        String cancelText = getResources().getString(R.string.cancelpayment_text);
        String yesText = getResources().getString(R.string.yes_text);
        String noText = getResources().getString(R.string.no_text);

        new AlertDialog.Builder(PaymentWebActivity.this).setCancelable(false)
                .setMessage(cancelText)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent inten = new Intent(
                                PaymentWebActivity.this,
                                PaymentSummaryActivity.class);
                        inten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inten);
                        finish();
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    /**
     * Runs the status lookup off the main thread. onPreExecute shows a blocking progress dialog,
     * doInBackground stores the raw reply, and onPostExecute dismisses the dialog and parses the
     * reply on the main thread.
     */
    private class PaymentStatusTask extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String response = "";
        boolean failed = false;

        @Override
        protected String doInBackground(String... params) {
            PaymentStatusService paymentService = new PaymentStatusService();
            // The reply travels through the response field rather than the return value, which is
            // always null. onPostExecute ignores its result parameter.
            response = paymentService.queryPaymentStatus(orderID);
            Log.i("response", "----" + response);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String result) {

            if (failed) {
                dialog.dismiss();
                AppUtils.showErrorDialog(getAppContext());
            } else {
                dialog.dismiss();

                String paymentStatus = "";
                String transactionNumber = "";
                String transactionDate = "";

                // Response format: status,transactionNumber,transactionDate
                String[] split = response.split(",");
                if (split.length > 0) {
                    paymentStatus = "" + split[0];
                }
                if (split.length > 1) {
                    transactionNumber = "" + split[1];
                }
                if (split.length > 2) {
                    transactionDate = "" + split[2];
                }

                Intent returnIntent = new Intent(PaymentWebActivity.this, ThankYouActivity.class);
                returnIntent.putExtra("paymentStatus", "" + paymentStatus.toString());
                returnIntent.putExtra("transactionNumber", "" + transactionNumber.toString());
                returnIntent.putExtra("transactionDate", "" + transactionDate.toString());
                // The key is spelled "OrderID" here, unlike the "orderID" key this activity reads;
                // ThankYouActivity reads this spelling.
                returnIntent.putExtra("OrderID", orderID);
                // CLEAR_TOP together with finish() keeps the payment page from being returned to
                // once the result is shown.
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
                finish();
            }

        }

        @Override
        // can use UI thread here
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("XML", "Pre execute");

            dialog = ProgressDialog.show(getAppContext(), "", "Loading...", true);

        }

    }


}
