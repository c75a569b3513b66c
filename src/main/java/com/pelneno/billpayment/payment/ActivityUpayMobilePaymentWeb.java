/*
 * Runs a bill payment inside a WebView. onCreate gathers order, customer and device values, signs
 * the order with a SHA-512 digest, form-encodes everything and POSTs it to the gateway's
 * transaction window. PaymentWebViewClient checks each page start, and when the gateway reaches
 * the callback or back-to-merchant address it schedules one TransactionQueryTask two seconds
 * later. That task fetches the order status on a background thread, then on the UI thread passes
 * the result to ThankYouActivity or offers a retry. The inherited isTest flag picks live or test
 * hosts throughout, and callbackPending, reset on every page start, decides whether back opens the
 * cancel dialog.
 */
package com.pelneno.billpayment.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.helpers.AppUtils;
import app.helpers.SearchPrefs;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.ThankYouActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isTest and getIpAddress are inherited from MainActivity. An isTest of "N", in any letter case,
 * selects the live hosts, and any other value selects the test hosts.
 */
public class ActivityUpayMobilePaymentWeb extends MainActivity {
	
	SearchPrefs sessionHelper;
	RelativeLayout loadingLayout;
	private WebView webView;
	
	private RelativeLayout webViewContainer;
	
	String postUrl, postData, gatewayUrl;
	
	/**
	 * Form fields for the POST body. Each starts as an empty string so that fields onCreate never
	 * sets, such as customerMobile2, are sent empty rather than as the text "null". actualAmount
	 * is filled as a side effect of buildBillDetails.
	 */
	String merchantId="",
			  	amount="",
			  	txnDescription = "",
			  	customerId = "",
			  	orderId = "",
			  	installment = "",
			  	customerName2 = "",
			  	customerEmail2="",
			  	customerCountry="",
			  	billingAddress="",
			  	shippingAddress="",
			  	shippingCost="",
			  	callbackUrl="",
			  	txnSignature = "",
			  	itemName = "",
			  	itemAmount="",
			  	itemQuantity="",
			  	sourceFrom="",
			  	paymentMethod="",
			  	actualAmount="",
			  	billDetails="",
			  	customerMobile2="",
			  	voucherCode="",
			  	voucherAmount="",
	
			  	mobileVersion="",
			  	mobileOs="ANDROID",
			  	deviceId2="",
			  	referralCode = "",
			  	imeiNumber = "";
	    
	/**
	 * The first page start that reaches a return address clears this flag, so later redirects or
	 * reloads in the same activity schedule no further query. The retry dialog starts its query
	 * without checking it.
	 */
	boolean canQueryTransaction = true;
	/**
	 * True only while the current page is the gateway callback or the FPX page. While it is true,
	 * onBackPressed does nothing.
	 */
	private boolean callbackPending = false;

	public ActivityUpayMobilePaymentWeb() {
		new ArrayList<>();
	}
 
	
    /**
     * Returns a 128-character lowercase hex string, or null when the platform has no SHA-512
     * digest.
     */
    static public String computeSha512Signature(String MERCHANT_ID, String MERCHANT_KEY, String ORDER_ID, String AMOUNT, String INSTALLMENT){  
    	// concatenate merchantKey + merchantID + orderID + amount
    	String stringToEncode = MERCHANT_KEY + MERCHANT_ID + ORDER_ID + AMOUNT;
    	String sha512Hash = null;

    	try {
    		//instantiate a sha-512 message digest
    		MessageDigest msgDigest = MessageDigest.getInstance("SHA-512");

    		try {

    			// Every Java platform must support UTF-8, so in practice this catch never runs. If
    			// it did, the digest would cover no bytes.
    			msgDigest.update(stringToEncode.getBytes("UTF-8"));

    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}

    		//digesting our existing string and retrieve binary byte array
    		byte[] rawByte = msgDigest.digest();

    		// Convert the binary byte array to un-signed big integer
    		BigInteger bigIntegerHash = new BigInteger(1, rawByte); 

    		// Get the hexadecimal representation of the big integer
    		sha512Hash = bigIntegerHash.toString(16);	

    		// BigInteger drops leading zeros; pad the string back to the 128 hex digits of SHA-512
    		while (sha512Hash.length() < 128) {
    			sha512Hash = "0" + sha512Hash;
    		}

    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	}

    	return sha512Hash;

    }
     
	/**
	 * Prefixes the installed versionName with "v", so versionName 2.0 gives "v2.0". The fixed
	 * fallback is used only if the package manager cannot find this app's own package. The result
	 * is sent as APP_VERSION.
	 */
	private String getAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return "v" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "v1.7.3+";
        }
	}
	    

	/**
	 * Both WebViews allow multiple windows and let JavaScript open them. That makes the page ask
	 * this client for popup windows instead of ignoring them.
	 */
	class PaymentChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
        	// Removes only child popups, so a page that closes itself can never detach the main
        	// payment view.
        	if (window != webView) webViewContainer.removeView(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        	WebView newView = new WebView(ActivityUpayMobilePaymentWeb.this);
        	newView.getSettings().setJavaScriptEnabled(true);
        	newView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        	newView.getSettings().setSupportMultipleWindows(true);

        	// Sharing this client means a child's own popups and close requests return to the same
        	// container logic. The plain WebViewClient keeps the child's navigation inside the
        	// child, with no overlay or return-address checks.
        	newView.setWebChromeClient(this);
        	newView.setWebViewClient(new WebViewClient());

        	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        	newView.setLayoutParams(params);
        	webViewContainer.addView(newView);

        	// The WebViewTransport hands the new view back to the opener. sendToTarget delivers
        	// it, and returning true tells WebView a window was created. Without the send, the
        	// opener never receives its window.
        	WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        	transport.setWebView(newView);
        	resultMsg.sendToTarget();

        	return true;
        }
    }
	
    private class PaymentWebViewClient extends WebViewClient {
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
			// Hides the overlay that onPageStarted shows. Only the main view uses this client, so
			// child popups never toggle it.
			loadingLayout.setVisibility(View.GONE);
			
	        super.onPageFinished(view, url);
		}
    	
    	@Override
    	public void onPageStarted(final WebView view, String url, Bitmap favicon) {

    		loadingLayout.setVisibility(View.VISIBLE);
    		
    		// Chooses the three gateway addresses that are compared against each page URL below,
    		// using the same isTest rule as every other host in this file.
    		final String fpxUrl =  isTest.equalsIgnoreCase("N") ? "https://www.upay2us.com/pelneNoGateway/fpx_indirect" : "https://uat.upay2us.com/pelneNoGateway/fpx_indirect";
    		final String gatewayCallbackUrl =  isTest.equalsIgnoreCase("N") ? "https://www.upay2us.com/pelneNoGateway/transaction_window_callback" : "https://uat.upay2us.com/pelneNoGateway/transaction_window_callback";
    		final String backToMerchantUrl =  isTest.equalsIgnoreCase("N") ? "https://www.upay2us.com/pelneNoGateway/back_to_merchant" : "https://uat.upay2us.com/pelneNoGateway/back_to_merchant";
    		String callbackMatchUrl = gatewayCallbackUrl;

    		// Matches against the decoded callbackUrl. Decoding changes it only if it contains
    		// percent escapes. If decoding fails, the gateway's own callback address is kept as
    		// the match. callbackUrl is always set before the first load, because postUrl is the
    		// last call in onCreate.
    		try {
    			callbackMatchUrl = URLDecoder.decode(callbackUrl, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		// Payment returned to the merchant: query the transaction status once
    		if(url.contains(callbackMatchUrl) || url.contains(backToMerchantUrl)){

    			// The flag is cleared before the 2000 ms delay starts, so a second matching page
    			// within that delay schedules nothing. The Handler runs on the UI thread that
    			// called onPageStarted.
    			if (canQueryTransaction) {
    				canQueryTransaction = false;
    				new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							new TransactionQueryTask().execute();
						}
					}, 2000);
    			}
    		}
			// The back button is blocked while the gateway processes the payment
			callbackPending = url.contains(gatewayCallbackUrl) || url.contains(fpxUrl);
    		
            super.onPageStarted(view, url, favicon);
    	}
    	
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
    	      // Reloads every navigation in the main view and returns true so WebView does not
    	      // also load it. Each redirect therefore passes through onPageStarted and its
    	      // return-address check.
    	      webView.loadUrl(urlNewString);
    	      return true;
    	     }
    	
    	@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Defers to the default handling, which cancels the request. A page with a certificate
            // error therefore does not load.
            super.onReceivedSslError(view, handler, error);
        }     
    	
    }


	/**
	 * responseBody is written in the background and read in onPostExecute. It stays null after any
	 * network failure or non-2xx reply, which leads onPostExecute to the retry dialog.
	 */
	class TransactionQueryTask extends AsyncTask<String, Void, Void> {
		
		String responseBody;


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... params) {
			String url;
			
			// The order and merchant ids go into the query string without URL encoding. They
			// arrive exactly as stored, so characters such as & would split the parameters.
			if(isTest.equalsIgnoreCase("N")){
				url = "https://upay2us.com/pelneNoGateway/transaction_query" + "?" + "ORDER_ID=" + orderId + "&" + "MERCHANT_IDENTIFIER=" + merchantId; 
			}else{
				url = "https://uat.upay2us.com/pelneNoGateway/transaction_query" + "?" + "ORDER_ID=" + orderId + "&" + "MERCHANT_IDENTIFIER=" + merchantId; 
			}
			try {
				// A new client is created for each query, including every retry.
				OkHttpClient client = new OkHttpClient();

				Request.Builder builder = new Request.Builder();
				builder.url(url);
				Request request = builder.build();

				Response response = client.newCall(request).execute();

				// For a non-2xx status the response is closed and the IOException thrown here is
				// caught just below. responseBody therefore stays null.
				if(!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}

				// string() reads the whole body and closes the response.
				responseBody = response.body().string();	

			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if (responseBody != null) {
				JSONObject jsonObject;
				String status_code="";
				// getString throws when STATUS_CODE is absent. status_code then stays "" and fails
				// the "00" test.
				try {
					jsonObject = new JSONObject(responseBody);
					status_code = jsonObject.getString("STATUS_CODE");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This only logs. Whether to show the result or retry is decided in onPostExecute,
				// which parses the body again.
				if (status_code.equalsIgnoreCase("00")) {
					try {
						Log.i("Transaction Query", "Success");
                    }catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return null;
			
		}

		@Override
		protected void onPostExecute(Void result) {
			// Every field defaults to "". getString stops at the first missing key, so if ORDER_ID
			// is absent, STATUS_CODE and STATUS_DESC are kept but the later fields stay empty.
			String statusCode="",statusDesc="",payType="",returnedOrderId="",transactionId="",transactionDate="";
			
		    	Log.i("PostExecute","Done");
				if (responseBody != null) {
			    JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseBody);
						statusCode = jsonObject.getString("STATUS_CODE");
						statusDesc = jsonObject.getString("STATUS_DESC");
						returnedOrderId = jsonObject.getString("ORDER_ID");
						transactionId = jsonObject.getString("TXN_ID");
						transactionDate = jsonObject.getString("TXN_TIMESTAMP");
						payType = jsonObject.getString("PAY_TYPE");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if(statusCode.equalsIgnoreCase("00")){
						try {
								Log.i("Transaction Query", "Success");
							} catch (Exception e) {
								e.printStackTrace();
							}
					}

					// ThankYouActivity opens for any body that arrived, successful or not. For
					// example, STATUS_CODE "00" is passed as paymentStatus "00", and a body that
					// is not JSON passes all fields empty.
					Intent intent = new Intent(ActivityUpayMobilePaymentWeb.this.getApplicationContext(), ThankYouActivity.class);
					intent.putExtra("paymentStatus", statusCode);
					intent.putExtra("OrderID", returnedOrderId);
					intent.putExtra("transactionNumber", transactionId);
					intent.putExtra("transactionDate", transactionDate);
					intent.putExtra("statusDesc", statusDesc);
					intent.putExtra("payType", payType);
					// CLEAR_TOP and the finish call below remove the payment screen, so back from
					// the result cannot return to the gateway page.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					ActivityUpayMobilePaymentWeb.this.startActivity(intent);
					ActivityUpayMobilePaymentWeb.this.finish();
				} else {
					// The query failed: say so, and OK asks the gateway again
					new AlertDialog.Builder(ActivityUpayMobilePaymentWeb.this).setCancelable(false)
							.setMessage(com.pelneno.billpayment.R.string.error_msg)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// An AsyncTask instance can run only once, so each retry needs
									// a new task. A retry that fails again shows this same dialog
									// again.
									new TransactionQueryTask().execute();
								}
							}).show();
				}
		}
		
	}
	
    
    
    @Override
	public void onBackPressed() {
    	// While callbackPending is true, back is swallowed. Otherwise the user must confirm
    	// cancelling before leaving.
    	if (!callbackPending) showCancelDialog();
    }
	
    /**
     * The dialog is not cancelable, so only its buttons close it. Yes sets the default tab flag,
     * returns to BaseMainActivity with CLEAR_TOP and finishes this screen. No only dismisses the
     * dialog.
     */
    protected void showCancelDialog() {
	     String cancel_payment = getResources().getString(com.pelneno.billpayment.R.string.cancelpayment_text);
	     String yes_btn = getResources().getString(com.pelneno.billpayment.R.string.yes_text);
	     String no_btn = getResources().getString(com.pelneno.billpayment.R.string.no_text);
	     new AlertDialog.Builder(ActivityUpayMobilePaymentWeb.this)
	        .setCancelable(false)
			.setMessage(cancel_payment)
			.setPositiveButton(yes_btn,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
			  		MainActivity.setDefaultTab("true");
			  		final Intent intent = new Intent(ActivityUpayMobilePaymentWeb.this, BaseMainActivity.class);
			  	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  		ActivityUpayMobilePaymentWeb.this.startActivity(intent);
			  		ActivityUpayMobilePaymentWeb.this.finish();
			  		
				}
	        })
	        .setNegativeButton(no_btn, new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	            // do nothing
	          }
	        })
	        .show();
    }
  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The clients are attached before the POST so the first page start is
        // seen. buildBillDetails runs before postData is assembled. The POST is the final step.
        setContentView(com.pelneno.billpayment.R.layout.activity_mybill_webview2); 
        
        // The secure ANDROID_ID is sent as DEVICE_ID.
        deviceId2 = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID); 
	    
	   sessionHelper = new SearchPrefs(getApplicationContext());
	   // Stored user fields. Any missing key falls back to a fixed value or to MainActivity's
	   // defaults below.
	   HashMap<String,String> user = sessionHelper.getUser();
	   
		loadingLayout = (RelativeLayout)findViewById(com.pelneno.billpayment.R.id.loadingLay);
        webView = (WebView) findViewById(com.pelneno.billpayment.R.id.webView1);
        
        webViewContainer = (RelativeLayout) findViewById(com.pelneno.billpayment.R.id.relayWeb);
 
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        
        PackageInfo packageInfo = null;
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.setWebChromeClient(new PaymentChromeClient());
        
        String ver = getAppVersion();
		
			gatewayUrl = isTest.equalsIgnoreCase("N") ? "https://www.upay2us.com/pelneNoGateway/transaction_window" : "https://uat.upay2us.com/pelneNoGateway/transaction_window" ;
		
			
			merchantId = "YOUR_MERCHANT_ID";	

			// The same total is read again for itemAmount, and that value is what gets signed.
			// AMOUNT and the signature agree as long as the total does not change in between.
			amount = MainActivity.getTotal();

			txnDescription = "Bills Payment RM "+ amount;

			customerId = (user.get("user_id") != null) ? user.get("user_id") : "9999";
			orderId = MainActivity.getOrderId();
			installment = "0";

			customerName2 = (user.get("firstName") != null) ? user.get("firstName") : "billco";
			referralCode = (user.get("Friend_Refno") != null) ? user.get("Friend_Refno") : MainActivity.defaultReferralCode;
			customerEmail2 = (user.get("email") != null) ? user.get("email") : MainActivity.getReceiptEmail();
			customerCountry = (user.get("country") != null) ? user.get("country") : "billco";
			billingAddress = (user.get("address") != null) ? user.get("address") : "billco";
			shippingAddress = (user.get("address") != null) ? user.get("address") : "billco";
			shippingCost = "0";

			// Besides the BILL_DETAILS string, this sets actualAmount, so it must run before
			// postData is built.
			billDetails = buildBillDetails();
			
			// IMEI_NUMBER is sent empty unless AppUtils reports that the permissions are granted.
			if(AppUtils.ensurePermissions(this)){
				imeiNumber = AppUtils.getDeviceId(this);
			}
			else imeiNumber = "";
			
			try {
		        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		        String ipString = String.format(Locale.getDefault(),
		                "%d.%d.%d.%d",
		                (ipAddress & 0xff),
		                (ipAddress >> 8 & 0xff),
		                (ipAddress >> 16 & 0xff),
		                (ipAddress >> 24 & 0xff));
		    } catch (Exception ex) {
		    }
			getIpAddress(true);
			
			// onPageStarted decodes this value and matches it to detect that the payment has
			// returned.
			callbackUrl = "http://callback.example:88/api/process_payment";

			itemAmount = MainActivity.getTotal();
			
			// The signature covers merchantId, the key, orderId and itemAmount.
			txnSignature = computeSha512Signature(merchantId, "YOUR_MERCHANT_KEY", orderId, itemAmount, installment);

			itemName = "Bills Payment " + MainActivity.getTotal();
			itemQuantity = "1";

			sourceFrom = "MOBILE";

			paymentMethod = MainActivity.getPaymentMethod();
			
			voucherCode = MainActivity.getVoucherCode();
			
			voucherAmount = MainActivity.getVoucherAmount();
			
			if(AppUtils.ensurePermissions(this)){
				imeiNumber = AppUtils.getDeviceId(this);
			}
			else imeiNumber = "";

			postUrl = gatewayUrl;


			try {
				packageInfo = MainActivity.getAppContext().getPackageManager()
				                   .getPackageInfo(MainActivity.getAppContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The versionName of the installed package is sent as MOBILE_VERSION.
			mobileVersion = packageInfo.versionName;
			// All ready. Prepare the post data
			postData = "MERCHANT_IDENTIFIER="       + encoded(merchantId)
					+ "&AMOUNT="                    + encoded(amount)
					+ "&TXN_DESC="                  + encoded(txnDescription) 
					+ "&CUSTOMER_ID="               + encoded(customerId) 
					+ "&BILL_DETAILS="              + encoded(billDetails) 
					+ "&APP_VERSION="               + encoded(ver) 
					+ "&IMEI_NUMBER="               + encoded(imeiNumber) 
					+ "&REFERRAL_CODE="             + encoded(referralCode) 
					+ "&ORDER_ID="                 	+ encoded(orderId)
					+ "&INSTALLMENT="               + encoded(installment) 
					+ "&CUSTOMER_NAME="             + encoded(customerName2) 
					+ "&CUSTOMER_EMAIL="            + encoded(customerEmail2)
					+ "&CUSTOMER_COUNTRY="          + encoded(customerCountry)
					+ "&CUSTOMER_BILLING_ADDRESS="  + encoded(billingAddress)
					+ "&CUSTOMER_SHIPPING_ADDRESS=" + encoded(shippingAddress)
					+ "&CUSTOMER_SHIPPING_COST="    + encoded(shippingCost)
					+ "&CUSTOMER_IP="				+ encoded(getIpAddress(MainActivity.useIpv4))
					+ "&CALLBACK_URL="              + encoded(callbackUrl)
					+ "&TXN_SIGNATURE="             + encoded(txnSignature)

					+ "&item_name_1="               + encoded(itemName)
					+ "&amount_1="                  + encoded(itemAmount)
					+ "&quantity_1="                + encoded(itemQuantity)

					+ "&CUSTOMER_MOBILE="           + encoded(customerMobile2)

					+ "&ACTUAL_AMOUNT="             + encoded(actualAmount)
					+ "&VOUCHER_CODE="              + encoded(voucherCode)
					+ "&VOUCHER_AMOUNT="            + encoded(voucherAmount)

					// IS_TEST = Y -> test mode
					// IS_TEST = N -> live mode 
					+ "&IS_TEST="					+ encoded(isTest)

					+ "&SOURCE_FROM="               + encoded(sourceFrom)
					+ "&PAYMENT_METHOD="            + encoded(paymentMethod)
					+ "&MOBILE_VERSION="            + encoded(mobileVersion)
					+ "&MOBILE_OS="                 + encoded(mobileOs)
					+ "&DEVICE_ID="                 + encoded(deviceId2)
					+ "&APP_NAME="                 	+ "BillCo(MyBill)";
					

			// Hidden before posting. The first onPageStarted of the POST shows it again.
			loadingLayout.setVisibility(View.GONE);
			// Sends postData as the form body of a POST to the transaction window, encoded as
			// UTF-8 bytes.
			webView.postUrl(postUrl, EncodingUtils.getBytes(postData, "UTF-8"));
	
    }
    
    /** A form value as application/x-www-form-urlencoded needs it (null stays the text "null"). */
    private static String encoded(String value) {
    	try {
    		// Spaces become "+" and reserved characters become escapes. For example, "Bills
    		// Payment RM 12.50" is sent as Bills+Payment+RM+12.50.
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		// Every Java platform must support UTF-8, so this raw fallback is not reached in
    		// practice.
    		return String.valueOf(value);
    	}
    }

    /**
     * Builds one "agency,account,bill,phone,amount#" record per bill, where amount is the bill
     * amount plus MainActivity.perBillCharge as a double. For example, amount "10.00" with a
     * charge of 1 gives "A1,123,B9,0123,11.0#".
     */
    public String buildBillDetails(){
    	String billDetails = "";
    	int billCount = MainActivity.getBills().size();
    	// With no bills this returns "" and leaves actualAmount unchanged.
    	if (billCount > 0)
    	for(int i=0; i<MainActivity.getBills().size(); i++){
    		// actualAmount is reassigned for each bill, so afterwards it holds the last bill's raw
    		// amount string. A non-numeric amount makes parseDouble throw NumberFormatException.
    		billDetails += MainActivity.getBills().get(i).getAgencyCode()+","+MainActivity.getBills().get(i).getAccountNumber()+","+MainActivity.getBills().get(i).getBillNumber()+","+MainActivity.getBills().get(i).getPhoneNumber()+","+(Double.parseDouble(actualAmount = MainActivity.getBills().get(i).getBillAmount()) + MainActivity.perBillCharge);
    		billDetails += "#";
    	}
    	return billDetails;
    }
}
