/*
 * Builds the landing screen: two icons sized to a quarter of the screen width, a three-line
 * footer, and buttons that start the login and sign-up activities. Tapping the bill icon hands a
 * new MainTabsFragment to a transaction on frame_container. Tapping the shopping icon launches the
 * shopping app when the package manager has a launch intent for it; otherwise a dialog offers to
 * open its store listing.
 */
package com.pelneno.billpayment;

import a.a.d.a.e_2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.SearchPrefs;

import com.pelneno.billpayment.login.Login;
import com.pelneno.billpayment.login.SignUp;

public class LandingFragment extends Fragment {
	public LandingFragment() {
	}

	Button loginButton;
	Button signUpButton;
	ImageView myBillIcon;
	ImageView onlineShoppingIcon;
	TextView bottomTitle;
	int screenWidth;
	MainTabsFragment billFragment;

	@Override
	public View I(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_page, container, false);
		inflater.inflate(R.layout.flipper_container, null);

		SearchPrefs sp = new SearchPrefs(c());

		DisplayMetrics displaymetrics = new DisplayMetrics();
		c().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The width is read again each time the view is built and is used only to size the icons.
		screenWidth = displaymetrics.widthPixels;

		bottomTitle = (TextView) view.findViewById(R.id.btmTitle);
		myBillIcon = (ImageView) view.findViewById(R.id.imageViewMyBill);
		ImageView logoIcon = (ImageView) view.findViewById(R.id.imageView1);
		onlineShoppingIcon = (ImageView) view
				.findViewById(R.id.imageViewOnlineShopping);
		loginButton = (Button) view.findViewById(R.id.buttonLogin);
		signUpButton = (Button) view.findViewById(R.id.buttonSignUp);

		String text1 = m().getString(R.string.LANDING_BOTTOM);
		String text2 = m().getString(R.string.LANDING_BOTTOM2);
		// The platform line separator puts the two landing strings and the careline on separate
		// lines.
		bottomTitle.setText(text1 + System.getProperty("line.separator") + text2
				+ System.getProperty("line.separator") + "Careline: +60300000000");

		// Both sides are a quarter of the width: a 1080-pixel screen, for example, gives 270 by
		// 270 icons, and integer division drops any remainder.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				screenWidth / 4, screenWidth / 4);

		iconParams.gravity = Gravity.CENTER;

		// Both icons share this one params object, so a later change to it affects both.
		myBillIcon.setLayoutParams(iconParams);
		onlineShoppingIcon.setLayoutParams(iconParams);

		myBillIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap creates a fresh MainTabsFragment and stores it in billFragment,
				// replacing the earlier reference.
				billFragment = new MainTabsFragment();
				s transaction = j().a();

				transaction.f(R.id.frame_container, billFragment);
				transaction.b(null);
				transaction.c();
			}
		});

		onlineShoppingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity, which leads to the dialog branch.
				Intent launchIntent = c().getPackageManager()
						.getLaunchIntentForPackage("com.pelneno.ikwholesalev2");
				if (launchIntent != null) {
					// NEW_TASK starts the other app in its own task rather than inside this app's
					// task.
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					E0(launchIntent);
				} else {

					e_2.a_2 builder = new e_2.a_2(c());
					builder.f("Would you like to download SHOP.EXAMPLE from Playstore?");

					// Add the buttons
					builder.i("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The market URI points at the package's store listing and is
									// opened with ACTION_VIEW.
									intent.setData(Uri
											.parse("market://details?id=com.pelneno.ikwholesalev2"));
									E0(intent);
									// User clicked OK button
								}
							});
					builder.g("CANCEL",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// User cancelled the dialog
								}
							});

					// Create and show the dialog
					builder.a().show();
				}
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(c(), Login.class);
				// CLEAR_TOP reuses an existing Login instance in the task and finishes the
				// activities above it, instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				E0(intent);

			}
		});

		signUpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(c(), SignUp.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				E0(intent);

			}
		});

		return view;
	}

}
