/*
 * Shows a grid of billing agencies built from a fixed list of codes and opens a bill-entry screen
 * for the active ones. When the view is built, I() wires the header, fills the grid through
 * loadAgencies, registers messageReceiver and either requests push registration or sends a stored
 * id to PushServer; J() cancels that task and unregisters the receiver. X() refreshes the
 * pending-bill banner from MainActivity.getBills() and shows the welcome dialog until it is
 * acknowledged. This fragment sets and reads the static fields BaseMainActivity.backPressAllowed
 * and welcomeAcknowledged.
 */
package com.pelneno.billpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.AppUtils;
import app.push.PushServer;
import app.push.PushSession;

import b.a.a.a.b_2;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.pelneno.billpayment.adapter.AgencyAdapter;
import com.pelneno.billpayment.model.BillProvider;
import com.pelneno.billpayment.model.BillProviderCatalog;

public class BillingAgenciesFragment extends Fragment {
	private GridView gridView;
	private AgencyAdapter adapter;
	private View header;
	private TextView headerTitle;
	private ImageView rightIcon;
	private ImageView leftIcon;
	private FrameLayout billFrame;
	private TextView noBillText;
	/**
	 * loadAgencies replaces this list on each call; the grid click listener reads the field at
	 * click time, so a position indexes the same list the current adapter was built from.
	 */
	private ArrayList<BillProvider> agencies = new ArrayList<BillProvider>();
	List<String> agencyCodes = new ArrayList<String>();
	private String fileName;
	private String storageDirName;
	private RelativeLayout tapLayout;
	/**
	 * Non-null only while a push registration is pending; onPostExecute sets it back to null, so
	 * J() cancels only a task that has not finished.
	 */
	AsyncTask<Void, Void, Void> registerTask;
	RelativeLayout promoLayout;
	Button closeButton;
	LinearLayout captureLayout;

	/**
	 * Sets the private directory and file names used when the view is built.
	 */
	public BillingAgenciesFragment() {
		ImageLoader.getInstance();
		fileName = "MySampleFile.txt";
		storageDirName = "MyFileStorage";
	}

 	@Override
	public void B(Activity activity) {
		super.B(activity);
		// The cast requires the activity to be a k; any other activity throws ClassCastException
		// here.
		k context = (k) activity;
	}

	/**
	 * The dialog cannot be dismissed by back or by an outside touch. Only its OK button sets
	 * welcomeAcknowledged, and X() checks that flag on every call, so the dialog comes back until
	 * OK is pressed.
	 */
	protected void showWelcomeDialog() {
		String welcomeMessage = m().getString(
				R.string.welcome_popup);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(g());
		alertDialogBuilder
				.setCancelable(false)
				.setMessage(welcomeMessage)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						BaseMainActivity.welcomeAcknowledged = true;
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.show();

	}

	@Override
	public View I(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set to true while this view exists; L() resets it to false.
		BaseMainActivity.backPressAllowed = true;
		View view = inflater.inflate(R.layout.activity_main_billpayment,
				container, false);
		inflater.inflate(R.layout.flipper_container, null);
		ContextWrapper cw = new ContextWrapper(c());
		// getDir creates the named private directory if it does not exist yet.
		File directory = cw.getDir(storageDirName, Context.MODE_PRIVATE);

		new File(directory, fileName);
		gridView = (GridView) view.findViewById(R.id.gridView1);
		header = (LinearLayout) view.findViewById(R.id.header);
		headerTitle = (TextView) header.findViewById(R.id.headerTitle);
		leftIcon = (ImageView) header.findViewById(R.id.leftIcon);
		rightIcon = (ImageView) header.findViewById(R.id.rightIcon);
		
		rightIcon.setVisibility(View.VISIBLE);
		leftIcon.setVisibility(View.INVISIBLE);
		billFrame = (FrameLayout) view.findViewById(R.id.frame1);
		noBillText = (TextView) view.findViewById(R.id.nobill1);
		headerTitle.setText("BILLING AGENCIES");
		leftIcon.setImageResource(R.drawable.bill_payment);
		rightIcon.setImageResource(R.drawable.list);
		
		tapLayout = (RelativeLayout) view.findViewById(R.id.tapLayout);
		TextView tapText = (TextView) view.findViewById(R.id.tap2);
		
		captureLayout=(LinearLayout) view.findViewById(R.id.layout_capture1);
		promoLayout=(RelativeLayout) view.findViewById(R.id.layout22);
		closeButton=(Button) view.findViewById(R.id.btnClose);
		ViewFlipper adsFlipper=(ViewFlipper) view.findViewById(R.id.adsFlipper);
		FrameLayout adFrame=(FrameLayout) view.findViewById(R.id.layout21);
		ImageView adImage=(ImageView) view.findViewById(R.id.imgAds);
		
		TextView tvClose=(TextView) view.findViewById(R.id.tvClose);
		
		// Must run after gridView and tapLayout are looked up, because loadAgencies uses both.
		loadAgencies();

		rightIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			
					 Intent intent = new Intent(c(), HistoryFragment.class);
					 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      E0(intent);
				
			}
		});

		/* Push notification registration */
		b_2.a(c());
		b_2.b(c());

		// Paired with the unregisterReceiver call in J(); only broadcasts with this action reach
		// messageReceiver.
		c().registerReceiver(messageReceiver, new IntentFilter(
				"com.pelneno.pushnotifications.DISPLAY_MESSAGE"));

		final String regId = b_2.i(c());

		// An empty id means no registration is stored yet, so the sender id goes to b_2.l.
		// Otherwise the stored id is sent to PushServer on a background thread, keeping network
		// work off the main thread.
		if (regId.equals("")) {

			b_2.l(c(), "YOUR_SENDER_ID");

		} else {
			final Context context = c();
			registerTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					PushServer.register(context, regId);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					registerTask = null;
				}

			};
			registerTask.execute(null, null, null);

		}
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promoLayout.setVisibility(View.GONE);
				
				// The cast requires the layout params to carry margins; once the promo is hidden,
				// the bottom margin is set to 0.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) captureLayout
						.getLayoutParams();
				params.bottomMargin = 0;
				captureLayout.setLayoutParams(params);
				
			}
		});
		   
		return view;
	}

	

	/**
	 * Rebuilds agencyCodes, agencies and a new AgencyAdapter on each call, so calling it again
	 * replaces both the grid contents and the click listener.
	 */
	public void loadAgencies() {
		if (agencyCodes.size() > 0)
			agencyCodes.clear();
		// The string splits into 12 codes, 01 to 09 and then 11 to 13, so code 10 is not in the
		// list.
		agencyCodes = new ArrayList<String>(Arrays.asList("01,02,03,04,05,06,07,08,09,11,12,13"
				.split(",")));
		// A non-empty code list hides tapLayout and builds providers from the catalog. An empty
		// list shows tapLayout, calls AppUtils.onNoAgencies and keeps whatever agencies holds.
		if (agencyCodes.size() > 0) {
			tapLayout.setVisibility(View.GONE);
			if (agencies.size() > 0) {
				agencies.clear();
			}
			// BillProviderCatalog.instance maps the codes to providers; the returned list replaces
			// the old one.
			agencies = BillProviderCatalog.instance.buildProviders(agencyCodes);
		} else {
			tapLayout.setVisibility(View.VISIBLE);
			AppUtils.onNoAgencies(c());
			
		}
		adapter = new AgencyAdapter(c(), R.layout.agency_item, agencies);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				BillProvider provider = agencies.get(position);
				String agencyName = agencies.get(position).getName();
				String agencyCode = agencies.get(position).getCode();
				
				// Only active providers open BillInfoActivity, passing the provider's name and
				// code as the name and billerCode extras; inactive ones show the
				// more_features_soon message.
				boolean show = provider.isActive();
				if (show) {
					
					// The permission check runs only on Android 6.0 (M) and later, the versions
					// that grant permissions at runtime.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
						AppUtils.checkPermissions(c());
				 	}
					
					MainActivity.setDefaultTab("true");
					
					 Intent intent = new Intent(c(), BillInfoActivity.class);

                     intent.putExtra("name", agencyName);
                     intent.putExtra("billerCode", agencyCode);

                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     E0(intent);

				} else {
					AppUtils.showMessage(c(),
							m().getString(R.string.more_features_soon));
				}
				}
		});

	}

	// Receives display-message broadcasts
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getExtras().getString("message");

			// Each broadcast opens a PushSession on c() and closes it straight away.
			PushSession.open(c());

			PushSession.close();

		}

	};

	@Override
	public void J() {

		if (registerTask != null) {
			// Passing true asks for interruption if the registration is still running in the
			// background.
			registerTask.cancel(true);
		}

		// Exceptions from unregistering or from b_2.k are swallowed, so super.J() still runs, for
		// example when the receiver is not registered.
		try {
			c().unregisterReceiver(messageReceiver);
			b_2.k(c());
		} catch (Exception e) {

		}
		super.J();
	}

	@Override
	public void L() {
		super.L();
		BaseMainActivity.backPressAllowed = false;
	}

	@Override
	public void X() {
		// With no bills the frame is hidden; a later resume with bills shows it again.
		if (MainActivity.getBills().size() > 0) {
			billFrame.setVisibility(View.VISIBLE);
			noBillText.setText(m().getString(R.string.bill_colon)
					+ MainActivity.getBills().size());
			billFrame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(c(),
							PaymentSummaryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					E0(intent);

				}
			});
		} else {
			billFrame.setVisibility(View.INVISIBLE);
			noBillText.setText(null);
		}
		if (BaseMainActivity.welcomeAcknowledged == false) {
			showWelcomeDialog();
		}

		super.X();
	}

}
