/*
 * Shows the referral screen: a promo sentence with its middle part in bold, the user's referral
 * code, a how-to dialog and a share button. The code lives in the shared userRefNo field inherited
 * from MainActivity. When that field is empty, null or the text "null", onCreate starts
 * ReferralCodeTask, which posts user_id to the server on a background thread. On success, the task
 * stores the returned code back into MainActivity's static fields, shows it and rewrites the saved
 * user preferences. Sharing does nothing until a code is present.
 */
package com.pelneno.billpayment.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.helpers.SearchPrefs;

import com.pelneno.billpayment.HttpHelper;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Refer extends MainActivity{ 
	   
	private TextView referTextView;
	private TextView howToUseView;
	private TextView referCodeView;
	private RelativeLayout shareButton;
	/**
	 * Holds the how-to dialog built most recently, so the close button inside it can dismiss it;
	 * each tap on howToUse builds a new dialog and overwrites this field.
	 */
	private AlertDialog referDialog;
	SearchPrefs userDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_refer);
		v().A("MyBill");
		userDataStore = new SearchPrefs(getApplicationContext());
		
		referTextView = (TextView) findViewById(R.id.referText);
		howToUseView = (TextView) findViewById(R.id.howToUse);
		referCodeView = (TextView) findViewById(R.id.referCode);
		shareButton = (RelativeLayout) findViewById(R.id.buttonShare);
		
		String get = getResources().getString(R.string.get_text);
		String paid = getResources().getString(R.string.paid_text);
		String refer = getResources().getString(R.string.refer_text);
		
		// Html.fromHtml turns the <b> tag into bold text; the three resource strings are joined
		// with no separator, so any spaces must come from the resources themselves.
		referTextView.setText(Html.fromHtml(get+"<b>"+paid+"</b>"+refer));
		referCodeView.setText("");
		
		// A stored "null" in any letter case counts as no code. The field is reset to "" before
		// the task starts, so the share button stays inert until the task fills it in.
		if(userRefNo == null || userRefNo.length() == 0 || userRefNo.equalsIgnoreCase("null")){
			userRefNo = "";
			new ReferralCodeTask().execute();
		} else{
			referCodeView.setText(userRefNo);
		}
		
		referCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		howToUseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = li.inflate(R.layout.alert_refer_howtouse,(ViewGroup) findViewById(R.id.custom));
                
                TextView closeButton = (TextView) layout.findViewById(R.id.buttonClose);
                closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						referDialog.dismiss();
					}
				});
                    
                AlertDialog.Builder alert = new AlertDialog.Builder(Refer.this);
                alert.setView(layout);
                // Not cancelable, so back and outside taps are ignored; the close button wired
                // above is the only way to dismiss the dialog.
                alert.setCancelable(false);
                
                referDialog = alert.create();
                referDialog.show();
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards the share action while there is no code, for example while
				// ReferralCodeTask is still running or after it failed.
				if(userRefNo != null && userRefNo.length() > 0){
					String pack = getPackageName();
					// The message embeds the code and a store link built from this app's own
					// package name.
					String message = "Thank you for accepting my referral. Download MyBillPayment App, sign-up and enter my Referral code: "+userRefNo+
							"\n\n Hope you enjoy using the app!\n\n"+"https://play.google.com/store/apps/details?id="+pack;
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share to your friends");
					intent.putExtra(Intent.EXTRA_TEXT, message);
					startActivity(Intent.createChooser(intent, String.format("Share to your friends", "Share code")));
				}
				
			}
		});
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Only the home (up) arrow is acted on, but true is returned for every item, so all menu
		// items count as consumed.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
	
	/**
	 * Fetches a new referral code for MainActivity.userId; it is started by onCreate only when no
	 * code is known.
	 */
	private class ReferralCodeTask extends AsyncTask<String, Void, Void>
    {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so the UI thread sees the finished value.
         */
        private String response = null;
        
        @Override
        protected void onPreExecute()
        {
            
        }

        @Override
        protected Void doInBackground(String... params)
        {
        	HttpHelper httpHelper = new HttpHelper();
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("user_id",MainActivity.userId));
            String url = "http://203.0.113.10:8080/DataContactGateway/generaterefferalcode";
            // onPostExecute treats a null or empty result as a failure.
            response = httpHelper.sendRequest(url, 2, postData);
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            if (response != null && response.length() > 0)
            {
            	String currencyValue = "";
            	try {
					JSONObject jsonObject = new JSONObject(response);
					// Malformed JSON or a missing User_Refno key leaves currencyValue empty, which
					// leads to the failure toast below.
					if(jsonObject.has("User_Refno"))
						currencyValue = jsonObject.getString("User_Refno");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				if(currencyValue.length() != 0){
					MainActivity.userRefNo = currencyValue;
					referCodeView.setText(MainActivity.userRefNo);
					
					// The preferences are cleared and the whole user is saved again from
					// MainActivity's static fields, so the new code is persisted next to whatever
					// those fields hold now.
					userDataStore.clearPrefs();
					userDataStore.saveUser(MainActivity.userId, MainActivity.firstName, MainActivity.phoneNo, MainActivity.email,
							MainActivity.password, MainActivity.gender, MainActivity.dob, MainActivity.address, MainActivity.serviceType, 
							MainActivity.postcode, MainActivity.city, MainActivity.state, MainActivity.country, MainActivity.job, 
							MainActivity.salary, MainActivity.loginType, MainActivity.profilePicture, MainActivity.userRefNo, 
							MainActivity.friendRefNo , MainActivity.point, MainActivity.loginStatus);
					
					// Returning here skips the toast; every other path (null or empty reply, bad
					// JSON, missing or empty code) falls through to the failure message.
					return;
				}
            } 
            Toast.makeText(getApplicationContext(), "Failed to generate code", Toast.LENGTH_LONG).show();
        }
    }
	
}
