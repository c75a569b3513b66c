/*
 * Hosts the app's side navigation drawer. It builds the drawer entries from two values in
 * MainActivity: whether a user id is set, and whether the login status reads as success. It also
 * fills a header with the user's name, email and a downloaded round profile picture, and maps each
 * click position to a fragment, another screen, a logout or a language dialog. Picking a language
 * saves its code under the LANG preference and recreates the activity; onCreate and onResume read
 * that preference back to set the locale and label the drawer's last entry. On start it also sends
 * the Firebase token with device details to a push server, keeping it in FcmTokenStore after a
 * reply so later starts skip the call.
 */
package com.pelneno.billpayment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.s;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.helpers.ApiClient;
import app.helpers.AppUtils;
import app.common.helpers.BitmapUtils;
import app.helpers.FcmTokenStore;
import app.helpers.SearchPrefs;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelneno.billpayment.adapter2.DrawerAdapter;
import com.pelneno.billpayment.adapter2.DrawerItem;
import com.pelneno.billpayment.login.Login;
import com.pelneno.billpayment.login.Profile;
import com.pelneno.billpayment.login.Refer;
import com.pelneno.billpayment.login.SignUp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class represents navigation drawer with
 * side menu items and action bar
 * 
 * @see MainActivity
 */
public class BaseMainActivity extends MainActivity {

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	/**
	 * Built in setupDrawer and registered as the drawer listener. Configuration changes, options
	 * item clicks and onPostCreate all use it, so setupDrawer must have run before any of them.
	 */
	private a.a.d.a.b_2 drawerToggle;
	/**
	 * Set from getTitle in setupDrawer and replaced whenever setTitle is called.
	 */
	private CharSequence currentTitle;
	/**
	 * Entries shown below the header. Their order fixes what each click position does in
	 * selectItem, and onResume swaps out the last one.
	 */
	private ArrayList<DrawerItem> drawerItems;
	private DrawerAdapter drawerAdapter;
	/**
	 * Its clearPrefs is called on both logout paths in selectItem.
	 */
	SearchPrefs sessionManager;
	private ProgressDialog progressDialog;
	View drawerHeader;
	ImageView profileImage, loginIcon, settingsIcon;
	TextView textName, textEmail, textLogin;
	/**
	 * Both are written by the picture download thread and read on the UI thread once that thread
	 * posts back.
	 */
	String profileImageUrl;
	Bitmap profileBitmap;
	/**
	 * Static, so the locale last applied by setLanguage is shared by every instance.
	 */
	public static Locale currentLocale;
	/**
	 * The most recently built language dialog; every language click dismisses it.
	 */
	private AlertDialog optionsDialog;
	private ListView optionList;
	private View optionView;
	private LayoutInflater inflater;
	private ArrayAdapter<String> languageAdapter;
	private String[] languageNames;

	/**
	 * Both flags start false. backPressAllowed lets exactly one back press reach the default
	 * handling before resetting itself; welcomeAcknowledged is reset when the user confirms exit.
	 */
	public static boolean backPressAllowed, welcomeAcknowledged = false;
	/**
	 * Scratch values used to size the language dialog from the screen width.
	 */
	private AlertDialog.Builder dialogBuilder;
	private WindowManager.LayoutParams dialogLayoutParams;
	private Display display;
	private Point displaySize;
	private int screenWidth;

	/**
	 * Set in onCreate. With a user id present, it chooses between the four-entry logged-in list
	 * and the three-entry list.
	 */
	private boolean isLoggedIn = false;

	/**
	 * Without the static flag set, back never leaves directly; the user must confirm in
	 * showExitDialog.
	 */
	@Override
	public void onBackPressed() {

		if (backPressAllowed) {
			backPressAllowed = false;
			super.onBackPressed();
		} else {
			showExitDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.drawerToggle.i(newConfig);
	}

	/**
	 * Order matters here. The header views must be found before setupDrawer writes to them, and
	 * setupDrawer builds the drawerItems list that onResume later edits.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landingpage);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Configuration conf = getBaseContext().getResources().getConfiguration();
		String languageCode = sharedPrefs.getString("LANG", "");
		// A saved code such as ms is applied only when it is non-empty and differs from the
		// configuration's language; with no saved code the device language stays.
		if (!"".equals(languageCode) && !conf.locale.getLanguage().equals(languageCode)) {
			Locale locale = new Locale(languageCode);
			Locale.setDefault(locale);
			conf.locale = locale;
			getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
		}


		// Login state comes from MainActivity.loginStatus holding the text "Success", compared
		// ignoring case.
		if(MainActivity.loginStatus.equalsIgnoreCase("Success")){
			isLoggedIn = true;
		}else{
			isLoggedIn = false;
		}

		FirebaseMessaging.a().b("news");
		String token = FirebaseInstanceId.b().c();
		FcmTokenStore fcmTokenStore = new FcmTokenStore(BaseMainActivity.this);

		// Registration runs only when the stored token reads as the text null, a token came back
		// and a network is available. Without a non-empty server response the store is not
		// updated, so the next start tries again.
		if(fcmTokenStore.getFcmToken().equalsIgnoreCase("null")) {

			if (token != null) {
				if (AppUtils.isNetworkAvailable(getApplicationContext())) {
					new RegisterFcmTask(token).execute();
				}
			}

		}

		v().x(true);
		v().s(true);
		v().t(true);

		// Fetching login data from session
		sessionManager = new SearchPrefs(getApplicationContext());

		// Drawer Header
		drawerHeader = getLayoutInflater().inflate(R.layout.drawer_header, null);

		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		loginIcon = (ImageView) drawerHeader.findViewById(R.id.lgindrwer);
		settingsIcon = (ImageView) drawerHeader.findViewById(R.id.settingprof);
		profileImage = (ImageView) drawerHeader.findViewById(R.id.propic);
		textName = (TextView) drawerHeader.findViewById(R.id.textName);
		textEmail = (TextView) drawerHeader.findViewById(R.id.textEmail);
		textLogin = (TextView) drawerHeader.findViewById(R.id.textlgn);

		// Setting up drawer items, header, action bar
		this.setupDrawer();

		// On a recreate, as after setLanguage, savedInstanceState is non-null and no item is
		// selected here.
		if (savedInstanceState == null) {
			// on first time display view for first drawer item page
			selectItem(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Let the drawer toggle handle the item first
		if (drawerToggle.j(item)) {
			// When the toggle object reports it took the item, the click goes no further.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the toggle built in setupDrawer exists here.
		drawerToggle.o();
	}

	@Override
	protected void onResume() {
		// Swaps the drawer's last entry, the language one, for an entry whose label names the
		// saved language. The removed index is always the last one: 2 in the three-entry lists, 3
		// in the four-entry logged-in list. One entry is removed and one added, so the size holds
		// across repeated resumes.
		super.onResume();
		//Language check
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String languageCode = sharedPrefs.getString("LANG", "");

		//Login Check
		String userId = MainActivity.userId;

		if(userId == null || userId.length() == 0){
			drawerItems.remove(2);
		}else{
			if(isLoggedIn){
				drawerItems.remove(3);
			}else{
				drawerItems.remove(2);
			}
		}

		Resources res = getResources();
		String language = res.getString(R.string.drawer_language);

		// The codes en, ms, tl and th each get their own label and icon; an empty or any other
		// code shows English.
		if(languageCode.equalsIgnoreCase("en")){
			drawerItems.add(new DrawerItem(language + " - English", R.drawable.ic_en_orange));
		}else if(languageCode.equalsIgnoreCase("ms")){
			drawerItems.add(new DrawerItem(language + " - Melayu", R.drawable.ic_bm_orange));
		}else if(languageCode.equalsIgnoreCase("tl")){
			drawerItems.add(new DrawerItem(language + " - Tagalog", R.drawable.ic_tl_orange));
		}else if(languageCode.equalsIgnoreCase("th")){
			drawerItems.add(new DrawerItem(language + " - Thailand", R.drawable.ic_th_orange));
		}else{
			drawerItems.add(new DrawerItem(language + " - English", R.drawable.ic_en_orange));
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Kept in currentTitle as well as passed on below.
		currentTitle = title;
		v().A(currentTitle);
	}

	/***
	 * Method for setting drawer list items, icon, text. Defining ActionBar
	 * and drawer states and also drawer item click listener.
	 * */
	public void setupDrawer() {
		// Needs drawerList, drawerLayout and the header views already found, since it uses all of
		// them. The header is added before the adapter is set.
		currentTitle = getTitle();
		drawerItems = new ArrayList<DrawerItem>();

		// adding header layout to drawer list
		drawerList.addHeaderView(drawerHeader);

		Resources res = getResources();
		String loginapp = res.getString(R.string.drawer_loginapp);
		String home = res.getString(R.string.drawer_home);
		String signup = res.getString(R.string.drawer_signup);
		res.getString(R.string.drawer_career);
		String language = res.getString(R.string.drawer_language);
		String refer = res.getString(R.string.drawer_refer);
		String logout = res.getString(R.string.drawer_logout);


		String userId = MainActivity.userId;
		// With no user id, the header shows only the login prompt, and the entries are home, sign
		// up and language.
		if(userId == null || userId.length() == 0){

			textLogin.setText(loginapp);
			textName.setVisibility(View.GONE);
			textEmail.setVisibility(View.GONE);
			profileImage.setVisibility(View.GONE);
			drawerItems.add(new DrawerItem(home, R.drawable.drawer_home));
			drawerItems.add(new DrawerItem(signup, R.drawable.ic_signup));
			drawerItems.add(new DrawerItem(language, R.drawable.ic_en_orange));

		}else{

			// With a user id, the header shows name, email and the settings icon instead of the
			// login prompt.
			loginIcon.setVisibility(View.INVISIBLE);
			textLogin.setVisibility(View.INVISIBLE);
			settingsIcon.setVisibility(View.VISIBLE);

			final String name = MainActivity.firstName;
			final String email = MainActivity.email;
			textName.setText(name);
			textEmail.setText(email);

			// The picture is fetched off the UI thread; the header shows the default image until it
			// has come.
			new Thread(new Runnable() {
			public void run() {
					try {
						String pictureUrl = MainActivity.profilePicture;
						// A missing or empty picture value, or the literal text null, falls back
						// to a fixed default image address.
						if(pictureUrl != null && !pictureUrl.equalsIgnoreCase("null") && MainActivity.profilePicture.length() != 0 ){
							profileImageUrl = MainActivity.profilePicture;
						}else{
							profileImageUrl = "http://203.0.113.10:8080/images/default.png";
						}
						URL url = new URL(profileImageUrl);
						InputStream in = url.openConnection().getInputStream();
						profileBitmap = BitmapFactory.decodeStream(in);
						in.close();

					} catch (Exception e) {
						// Any download or decode failure is only printed; profileBitmap is then
						// left as it was, and the step below skips the update when it is null.
						e.printStackTrace();
					}
					// Views may only be changed on the UI thread, so the crop and display are
					// posted there.
					runOnUiThread(new Runnable() {
						public void run() {
							if(profileBitmap != null){
								Bitmap thumbImage = null;

								// crop to a centered square
								if (profileBitmap.getWidth() >= profileBitmap.getHeight()){
									thumbImage = Bitmap.createBitmap(profileBitmap,profileBitmap.getWidth()/2 - profileBitmap.getHeight()/2,0, profileBitmap.getHeight(),profileBitmap.getHeight());
								}else{
									thumbImage = Bitmap.createBitmap(profileBitmap,0,profileBitmap.getHeight()/2 - profileBitmap.getWidth()/2, profileBitmap.getWidth(),profileBitmap.getWidth());
								}

								thumbImage = BitmapUtils.getRoundedCornerBitmap(thumbImage, 1000);
								profileImage.setImageBitmap(thumbImage);
							}
						}
					});
				}
			}).start();

			// Shown at once, before the thread above finishes, and replaced only if the download
			// yields a bitmap.
			Bitmap thumbImage = null;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_defaultimg);
			thumbImage = BitmapUtils.getRoundedCornerBitmap(bmp, 100);

			profileImage.setImageBitmap(thumbImage);

			// Logged in, refer is added between home and logout. A user id without success status
			// gets home, logout and language only.
			if(isLoggedIn){
				drawerItems.add(new DrawerItem(home, R.drawable.drawer_home));
				drawerItems.add(new DrawerItem(refer, R.drawable.ic_action_refer));
				drawerItems.add(new DrawerItem(logout, R.drawable.drawer_logout));
				drawerItems.add(new DrawerItem(language, R.drawable.ic_en_orange));
			}else{
				drawerItems.add(new DrawerItem(home, R.drawable.drawer_home));
				drawerItems.add(new DrawerItem(logout, R.drawable.drawer_logout));
				drawerItems.add(new DrawerItem(language, R.drawable.ic_en_orange));
			}

		}

		// The header opens Profile when a full name is known and Login otherwise. It checks
		// MainActivity.userId at click time, not the value seen when the drawer was built.
		drawerHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent drawerIntent = null;
				String userId = MainActivity.userId;
				if(userId != null && userId.length() != 0){
					drawerIntent = new Intent(BaseMainActivity.this, Profile.class);
				}else{
					drawerIntent = new Intent(BaseMainActivity.this, Login.class);
				}
				// CLEAR_TOP makes an existing instance of the target come forward, dropping
				// activities stacked above it.
				drawerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(drawerIntent);
			}
		});

		// Click positions count the header as position 0, so the first entry arrives in selectItem
		// as position 1.
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);

		// The anonymous subclass extends two callbacks. b resets the title from getTitle and asks
		// for the options menu to be rebuilt; d only asks for the rebuild.
		drawerToggle = new a.a.d.a.b_2(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void b(View view) {
				super.b(view);
				BaseMainActivity.this.v().A(BaseMainActivity.this.getTitle().toString());
				invalidateOptionsMenu();
			}

			@Override
			public void d(View drawerView) {
				super.d(drawerView);
				invalidateOptionsMenu();
			}

		};
		drawerToggle.m(true);
		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Slide menu item click listener
	 * */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Passes the raw ListView position, header included, straight to selectItem.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// display view for fragment which user selected by click
			selectItem(position);
		}
	}

	/**
	 * Select item and assigning values to Fragment if required.
	 * */
	private void selectItem(int position) {

		// Positions 0 and 1 place the main fragment, 2 and 3 act by login state, and 4 opens the
		// language dialog. Logged in, the entries home, refer, logout and language sit at 1 to 4,
		// so 2 opens Refer, 3 logs out and 4 picks a language. With no user id, 2 opens SignUp and
		// 3 picks a language.
		MainTabsFragment fragment = null;

		switch (position) {

		// Using switch to display fragments based on drawer item selected
		case 0:

			fragment = new MainTabsFragment();

			break;
		case 1:

			fragment = new MainTabsFragment();

			break;
		case 2:
			String userId = MainActivity.userId;
			Intent drawerIntent_h = null;
			if(userId == null || userId.length() == 0){
				drawerIntent_h = new Intent(BaseMainActivity.this, SignUp.class);
			}else{
				if(isLoggedIn){
					drawerLayout.m();
					drawerIntent_h = new Intent(BaseMainActivity.this, Refer.class);
				}else{
					// A user id without success status makes position 2 the logout entry. The
					// prefs are cleared, the app's own launch intent is started and this activity
					// finishes.
					sessionManager.clearPrefs();
					Toast toastLogin = Toast.makeText(getApplicationContext(), "You are currently log out", Toast.LENGTH_LONG);
					toastLogin.show();
					drawerIntent_h = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage( getBaseContext().getPackageName() );
					finish();
				}
			}
			// All three branches above assign the intent before it is started here.
			drawerIntent_h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(drawerIntent_h);

			break;
		case 3:

			// Position 3 is the language entry when there is no user id, or a user id without
			// success status; for a logged-in user it is logout.
			String currentUserId = MainActivity.userId;
			if(currentUserId == null || currentUserId.length() == 0){
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				optionView = inflater.inflate(R.layout.dialog_optionlist,
						(ViewGroup) findViewById(R.id.custom));
				// Only three languages are offered here, in the order that languageIndex 0, 1 and 2
				// map to en, ms and tl.
				languageNames = new String[]{"English", "Bahasa Melayu", "Tagalog"};

				optionList = (ListView) optionView.findViewById(R.id.listOption);
				optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int languageIndex, long id) {

						progressDialog = new ProgressDialog(BaseMainActivity.this);


						//Language select
						SharedPreferences sharedPrefs = null;
						// The code is committed before setLanguage, so the recreated activity
						// reads the same value in onCreate and onResume. An index outside 0 to 2
						// only closes the dialog.
						if (languageIndex == 0) {
							sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							sharedPrefs.edit().putString("LANG", "en").commit();

							setLanguage("en");
						} else if (languageIndex == 1) {
							sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							sharedPrefs.edit().putString("LANG", "ms").commit();

							setLanguage("ms");
						} else if (languageIndex == 2) {

							sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							sharedPrefs.edit().putString("LANG", "tl").commit();

							setLanguage("tl");

						}

						optionsDialog.dismiss();
					}

				});

				// Built with the activity as context, which an AlertDialog needs for its window.
				languageAdapter = new ArrayAdapter<String>(this, R.layout.z_singletext, languageNames);
				optionList.setAdapter(languageAdapter);
				dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setView(optionView);
				optionsDialog = dialogBuilder.create();
				optionsDialog.show();


				// The window attributes are changed after show, copying the current ones first so
				// only width, height, x and gravity differ. On a 1080 px wide screen the width
				// becomes 1080 / 2 + 50 = 590 px.
				dialogLayoutParams = new WindowManager.LayoutParams();
				display = getWindowManager().getDefaultDisplay();
				displaySize = new Point();
				display.getSize(displaySize);
				screenWidth = displaySize.x;
				dialogLayoutParams.copyFrom(optionsDialog.getWindow().getAttributes());
				dialogLayoutParams.width = screenWidth /2 + 50;
				dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialogLayoutParams.x = 0;
				dialogLayoutParams.gravity = Gravity.CENTER;
				optionsDialog.getWindow().setAttributes(dialogLayoutParams);


			}else{
				// Logged in, position 3 is logout. The prefs are cleared, and the app restarts
				// from its launch intent with CLEAR_TOP before this activity finishes.
				if(isLoggedIn){
					sessionManager.clearPrefs();
					Toast toastLogin = Toast.makeText(getApplicationContext(), "You are currently log out", Toast.LENGTH_LONG);
					toastLogin.show();
					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage( getBaseContext().getPackageName() );
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}else{
					// A user id without success status puts language at position 3, so the same
					// dialog as above is built.
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

					optionView = inflater.inflate(R.layout.dialog_optionlist,
							(ViewGroup) findViewById(R.id.custom));
					languageNames = new String[]{"English", "Bahasa Melayu", "Tagalog"};

					optionList = (ListView) optionView.findViewById(R.id.listOption);
					optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int languageIndex, long id) {

							progressDialog = new ProgressDialog(BaseMainActivity.this);


							//Language select
							SharedPreferences sharedPrefs = null;
							if (languageIndex == 0) {
								sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								// commit writes synchronously, so the value is stored before
								// recreate runs.
								sharedPrefs.edit().putString("LANG", "en").commit();

								setLanguage("en");
							} else if (languageIndex == 1) {
								sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								sharedPrefs.edit().putString("LANG", "ms").commit();

								setLanguage("ms");
							} else if (languageIndex == 2) {

								sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								sharedPrefs.edit().putString("LANG", "tl").commit();

								setLanguage("tl");

							}

							optionsDialog.dismiss();
						}

					});

					languageAdapter = new ArrayAdapter<String>(this, R.layout.z_singletext, languageNames);
					optionList.setAdapter(languageAdapter);
					dialogBuilder = new AlertDialog.Builder(this);
					dialogBuilder.setView(optionView);
					optionsDialog = dialogBuilder.create();
					optionsDialog.show();


					// Same sizing as above: half the screen width plus 50 pixels, centred.
					dialogLayoutParams = new WindowManager.LayoutParams();
					display = getWindowManager().getDefaultDisplay();
					displaySize = new Point();
					display.getSize(displaySize);
					screenWidth = displaySize.x;
					dialogLayoutParams.copyFrom(optionsDialog.getWindow().getAttributes());
					dialogLayoutParams.width = screenWidth /2 + 50;
					dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					dialogLayoutParams.x = 0;
					dialogLayoutParams.gravity = Gravity.CENTER;
					optionsDialog.getWindow().setAttributes(dialogLayoutParams);
				}
			}


			break;
		// Position 4 exists only in the four-entry logged-in list, where it is the language entry.
		case 4:
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			optionView = inflater.inflate(R.layout.dialog_optionlist,
					(ViewGroup) findViewById(R.id.custom));
			languageNames = new String[]{"English", "Bahasa Melayu", "Tagalog"};

			optionList = (ListView) optionView.findViewById(R.id.listOption);
			optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int languageIndex, long id) {

					progressDialog = new ProgressDialog(BaseMainActivity.this);


					//Language select
					SharedPreferences sharedPrefs = null;
					if (languageIndex == 0) {
						sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						sharedPrefs.edit().putString("LANG", "en").commit();

						setLanguage("en");
					} else if (languageIndex == 1) {
						sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						sharedPrefs.edit().putString("LANG", "ms").commit();

						setLanguage("ms");
					} else if (languageIndex == 2) {

						sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						sharedPrefs.edit().putString("LANG", "tl").commit();

						setLanguage("tl");

					}

					optionsDialog.dismiss();
				}

			});

			languageAdapter = new ArrayAdapter<String>(this, R.layout.z_singletext, languageNames);
			optionList.setAdapter(languageAdapter);
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setView(optionView);
			optionsDialog = dialogBuilder.create();
			optionsDialog.show();


			dialogLayoutParams = new WindowManager.LayoutParams();
			display = getWindowManager().getDefaultDisplay();
			displaySize = new Point();
			display.getSize(displaySize);
			screenWidth = displaySize.x;
			dialogLayoutParams.copyFrom(optionsDialog.getWindow().getAttributes());
			dialogLayoutParams.width = screenWidth /2 + 50;
			dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogLayoutParams.x = 0;
			dialogLayoutParams.gravity = Gravity.CENTER;
			optionsDialog.getWindow().setAttributes(dialogLayoutParams);

			break;
		default:
			break;

		}

		// Only cases 0 and 1 set a fragment; the other cases leave the list selection and drawer
		// untouched here.
		if (fragment != null) {
			replaceFragment(fragment);
			// update drawer item selected
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(position);
			drawerLayout.k(drawerList);


		}

	}

	private void replaceFragment(MainTabsFragment fragment) {
		LandingFragment landing = new LandingFragment();
		s transaction = l().a();
		transaction.f(R.id.frame_container, landing);
		transaction.c();
	}

	/**
	 * Sends the token with device details on a background thread. response is set there and read
	 * in onPostExecute on the UI thread.
	 */
	class RegisterFcmTask extends AsyncTask<Integer, Void, Void> {

		String response;
		String registerId = "";


		public RegisterFcmTask(String registerId) {
			// The token read in onCreate, sent as register_id and stored after a reply.
			this.registerId = registerId;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread; the server response is logged, and onPostExecute keeps the token
		 * once a response came.
		 */
		@Override
		protected Void doInBackground(Integer... integers) {

			// Lifts StrictMode limits on this worker thread before the network call, on SDK levels
			// above 9.
			if (android.os.Build.VERSION.SDK_INT > 9) {

				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

				StrictMode.setThreadPolicy(policy);

			}

			TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().
					getSystemService(Context.TELEPHONY_SERVICE));

			String carrier_name = telephonyManager.getNetworkOperatorName();
			String phoneNumber = "";
			String device_name = Settings.Secure.getString(getApplicationContext().
					getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
			String device_os = "ANDROID";
			PackageInfo packageInfo;
			try {
				packageInfo = getApplicationContext().getPackageManager()
						.getPackageInfo(getApplicationContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				packageInfo = null;
			}
			String app_version = packageInfo.versionName;
			String device_model = Build.MODEL ;
			// Email and phone number are sent empty, and application_id is sent as the fixed text
			// 2.
			String email = "";

			ApiClient apiClient = new ApiClient();

			List<NameValuePair> keys = new ArrayList<>();

			keys.add(new BasicNameValuePair("register_id", registerId));
			keys.add(new BasicNameValuePair("application_id", "2"));
			keys.add(new BasicNameValuePair("email", email));
			keys.add(new BasicNameValuePair("device_name", device_name));
			keys.add(new BasicNameValuePair("device_model", device_model));
			keys.add(new BasicNameValuePair("app_version", app_version));
			keys.add(new BasicNameValuePair("carrier_name", carrier_name));
			keys.add(new BasicNameValuePair("phone_no", phoneNumber));
			keys.add(new BasicNameValuePair("device_os", device_os));

			String url = "https://push.service-host.example/api/register_fcm";
			response = apiClient.request(url, 2, keys);
			// The reply is only logged here; onPostExecute checks only that it is non-empty.
			Log.d("Response: ", "> " + response);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Stored once the push server has it, so the next start does not send it again
			if (response != null && response.length() > 0) {
				new FcmTokenStore(BaseMainActivity.this).setFcmToken(registerId);
			}
		}
	}

	/**
	 * Not cancelable, so only yes or no closes it. Yes resets welcomeAcknowledged and finishes; no
	 * just closes the dialog.
	 */
	protected void showExitDialog(){
		Resources res = getResources();
		String leave = res.getString(R.string.leave_text);
		String yes = res.getString(R.string.yes_text);
		String no = res.getString(R.string.no_text);

		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(leave)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						welcomeAcknowledged = false;
						finish();

					}
				})
				.setNegativeButton(no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	/**
	 * Sets the locale on the resources, as the JVM default and in currentLocale, then recreates
	 * the activity so its views are inflated again with the new language's strings. It does not
	 * save LANG; every caller commits it first.
	 */
	public void setLanguage(String lang){
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		currentLocale = new Locale(lang);
		Locale.setDefault(currentLocale);
		conf.locale = currentLocale;
		res.updateConfiguration(conf, res.getDisplayMetrics());
		// recreate is posted to the UI thread through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recreate();
			}
		});
	}

}
