package com.pelneno.billpayment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.helpers.HistoryDatabase;
import app.helpers.SearchPrefs;

import com.pelneno.billpayment.model.PaymentDetails;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Base activity of every screen. Its static members hold what the screens share: the signed-in
 * user, the cart of bills and the values of the payment in progress.
 */
public class MainActivity extends AppCompatActivity {

	// The signed-in user, in the order Refer passes them to SearchPrefs.saveUser
	public static String userId = "", firstName = "", phoneNo = "", email = "", password = "", gender = "",
			dob = "", address = "", serviceType = "", postcode = "", city = "", state = "",
			country = "", job = "", salary = "", loginType = "", profilePicture = "",
			userRefNo = "", friendRefNo = "", point = "", loginStatus = "";

	public static int perBillCharge = 0;
	public static String isTest = "N";
	public static String serverFlag = "N";
	public static String environmentFlag = "N";
	public static boolean useIpv4 = true;
	public static String defaultReferralCode = "";
	public static String enteredReferralCode = "";
	public static boolean profilePhotoChanged = false;
	/**
	 * Only "false", in any case, opens the saved bills; every other value opens the agencies.
	 */
	public static String defaultTab = "true";

	private static Context appContext;
	/**
	 * getBills returns this list itself, not a copy, so the caller's changes alter the shared
	 * cart.
	 */
	private static ArrayList<PaymentDetails> bills = new ArrayList<PaymentDetails>();

	// The payment in progress
	private static String total;
	private static String orderId;
	private static String orderStep;
	private static String receiptEmail;
	private static String paymentMethod;
	private static String paymentName;
	private static String paymentTypeCode;
	/**
	 * Voucher fields start as "" and read empty before a voucher is applied; the other payment
	 * fields read null until they are set.
	 */
	private static String voucherCode = "";
	private static String voucherAmount = "";
	private static String message;
	private static String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen that is created becomes the shared context.
		appContext = this;
		HashMap<String, String> user = new SearchPrefs(this).getUser();
		// The keys follow the order of the user fields. The last argument of saveUser, the login
		// status, is read back under "referalstaff".
		String[] values = { user.get("user_id"), user.get("firstName"), user.get("phoneNo"), user.get("email"),
				user.get("password"), user.get("gender"), user.get("dob"), user.get("address"), user.get("servicetype"),
				user.get("postcode"), user.get("city"), user.get("state"), user.get("country"), user.get("job"),
				user.get("salary"), user.get("logintype"), user.get("profilepicture"), user.get("User_Refno"),
				user.get("Friend_Refno"), user.get("Point"), user.get("referalstaff") };
		// Missing keys become "", so the user fields are never null and callers may call length()
		// on them.
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				values[i] = "";
			}
		}
		userId = values[0]; firstName = values[1]; phoneNo = values[2]; email = values[3]; password = values[4];
		gender = values[5]; dob = values[6]; address = values[7]; serviceType = values[8];
		postcode = values[9]; city = values[10]; state = values[11]; country = values[12];
		job = values[13]; salary = values[14]; loginType = values[15]; profilePicture = values[16];
		userRefNo = values[17]; friendRefNo = values[18]; point = values[19]; loginStatus = values[20];
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so the context follows the screen that comes back to the front.
		appContext = this;
	}

	/** The screen in front, for dialogs shown from code that has no activity of its own. */
	public static Context getAppContext() {
		return appContext;
	}

	public static ArrayList<PaymentDetails> getBills() {
		return bills;
	}

	public static void addBill(PaymentDetails bill) {
		bills.add(bill);
	}

	/**
	 * Keeps the saved bills: a bill whose key was marked "2" with AppUtils.saveFavourite is removed,
	 * a bill with an id, or whose account number is saved already, is updated, any other is added.
	 */
	public static void saveBill(Context context, PaymentDetails bill, HistoryDatabase db, String key) {
		// When no database is passed, this call opens its own.
		if (db == null) {
			db = new HistoryDatabase(context);
		}
		SharedPreferences favList = context.getSharedPreferences("FavList", Context.MODE_PRIVATE);
		if ("2".equals(favList.getString(key, null))) {
			db.deleteFavourite(bill);
			// The "2" mark is used once; the next save under this key adds or updates the bill.
			favList.edit().remove(key).commit();
			return;
		}
		if (bill.getId() == null || bill.getId().length() == 0) {
			// After this lookup getId() must not be null, because the next check calls length() on
			// it.
			bill.setId(db.findIdByAccountNumber(bill.getAccountNumber()));
		}
		if (bill.getId().length() == 0) {
			db.saveFavourite(bill);
		} else {
			db.updateFavourite(bill);
		}
	}

	/** "true" opens the bill-payment tabs on the billing agencies, "false" on the saved bills. */
	public static void setDefaultTab(String value) {
		defaultTab = value;
	}

	// The total to pay
	public static String getTotal() {
		return total;
	}

	public static void setTotal(String value) {
		total = value;
	}

	// The order id
	public static String getOrderId() {
		return orderId;
	}

	public static void setOrderId(String value) {
		orderId = value;
	}

	// The step of the order screens
	public static void setOrderStep(String value) {
		orderStep = value;
	}

	// The e-mail for the receipt
	public static void setReceiptEmail(String value) {
		receiptEmail = value;
	}

	public static String getReceiptEmail() {
		return receiptEmail;
	}

	// The payment method: FPX, CREDIT or DEBIT
	public static void setPaymentMethod(String value) {
		paymentMethod = value;
	}

	public static String getPaymentMethod() {
		return paymentMethod;
	}

	// The payment type's name and code
	public static void setPaymentName(String value) {
		paymentName = value;
	}

	public static String getPaymentName() {
		return paymentName;
	}

	public static void setPaymentTypeCode(String value) {
		paymentTypeCode = value;
	}

	public static String getPaymentTypeCode() {
		return paymentTypeCode;
	}

	// The voucher code and the amount it takes off
	public static void setVoucherCode(String value) {
		voucherCode = value;
	}

	public static String getVoucherCode() {
		return voucherCode;
	}

	public static void setVoucherAmount(String value) {
		voucherAmount = value;
	}

	public static String getVoucherAmount() {
		return voucherAmount;
	}

	public static void setMessage(String value) {
		message = value;
	}

	public static void setStatus(String value) {
		status = value;
	}

	// The shipping and billing details of a biller that needs them; no screen sets them
	public static String getBillerCode() {
		return "";
	}

	public static String getPhoneNumber() {
		return "";
	}

	public static String getCustomerMobile() {
		return "";
	}

	public static String getAccountNumber() {
		return "";
	}

	public static String getCustomerDeviceId() {
		return "";
	}

	public static String getBillingAddressFlag() {
		return "";
	}

	public static String getBillingName() {
		return "";
	}

	public static String getBillDate() {
		return "";
	}

	public static String getBillAmount() {
		return "";
	}

	// The card details of a card payment; no screen sets them
	public static String getPaymentType() {
		return "";
	}

	public static String getReferenceNumber() {
		return "";
	}

	public static String getCategory() {
		return "";
	}

	public static String getServiceName() {
		return "";
	}

	public static String getFee() {
		return "";
	}

	/** The device's first address that is not a loopback one, IPv4 or IPv6 as asked; "" with none. */
	public static String getIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
					// With true only IPv4 addresses match; with false, only the others, which are
					// IPv6.
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address) == useIPv4) {
						String host = inetAddress.getHostAddress();
						// An IPv6 address may carry a zone, e.g. "fe80::1%wlan0"; it is returned
						// as "fe80::1".
						int zone = host.indexOf('%');
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing the interfaces gives "", the same as having no address.
			e.printStackTrace();
		}
		return "";
	}
}
