/*
 * Drives the bill-payment screens under Robolectric the way a user would: the landing page, the
 * agencies grid, bill entry for each biller type, confirmation, the cart summary, terms, order id,
 * payment type, fee, vouchers, the gateway page and the result screen. Small helpers click views,
 * read texts, press the latest dialog's buttons and build bills. enter, terms, continueTerms and
 * placeOrder chain into each other, so later tests start from a filled cart and a fetched order
 * id. Tests share MainActivity's static cart and the backend settings sent through
 * AppHost.control. Where the answer comes from the backend, the tests wait with waitFor or
 * waitForNext; otherwise they read next at once.
 */
package com.pelneno.billpayment;

import static com.pelneno.billpayment.AppHost.control;
import static com.pelneno.billpayment.AppHost.dialogMessage;
import static com.pelneno.billpayment.AppHost.next;
import static com.pelneno.billpayment.AppHost.type;
import static com.pelneno.billpayment.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelneno.billpayment.model.PaymentDetails;
import com.pelneno.billpayment.payment.ActivityChoice;
import com.pelneno.billpayment.payment.ActivityPayment;
import com.pelneno.billpayment.payment.ActivityPlaceOrder;
import com.pelneno.billpayment.payment.ActivityShowFee;
import com.pelneno.billpayment.payment.ActivityUpayMobilePaymentWeb;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 11: from the landing page through the agencies, bill details, cart, order and gateway to the result. */
@RunWith(RobolectricTestRunner.class)
public class PayBillsTest {

	@Before
	public void emptyCart() {
		// The bill list is static and outlives each test, so without this every count and total
		// below would include bills left by earlier tests; AppHost.startStandIns then runs for
		// each test.
		MainActivity.getBills().clear();
		AppHost.startStandIns();
	}

	private static void click(Activity activity, int id) {
		// performClick returns true only when a click listener was called, so a view with no
		// listener fails here instead of silently doing nothing.
		assertTrue(activity.findViewById(id).performClick());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void pressDialog(int button) {
		// The most recently shown dialog is used, so this must follow the action that opened it;
		// idling the main looper afterwards runs what the button posted before the test checks the
		// outcome.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The agencies grid, reached as a user does: the landing page's "my bill" icon. */
	private static GridView openAgencies(Activity main) {
		click(main, R.id.imageViewMyBill);
		// Idling lets what the click posted run before the grid is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) main.findViewById(R.id.gridView1);
	}

	private static Intent billerIntent(String name, String code) {
		return new Intent(RuntimeEnvironment.getApplication(), BillInfoActivity.class).putExtra("name", name)
				.putExtra("billerCode", code);
	}

	/**
	 * Every bill gets agency code 06, phone 0123456789 and an empty bill number; these reappear in
	 * the order id request, e.g. str=06,,0123456789,0195550000,20.0,,# for the terms bill.
	 */
	private static PaymentDetails bill(String label, String account, String amount) {
		PaymentDetails bill = new PaymentDetails();
		bill.setAgencyName(label);
		bill.setAgencyCode("06");
		bill.setAccountNumber(account);
		bill.setPhoneNumber("0123456789");
		bill.setBillNumber("");
		bill.setBillAmount(amount);
		return bill;
	}

	@Test
	public void landingOpensAgenciesAndOffersTheShopStorePage() {
		Activity main = AppHost.launch();
		click(main, R.id.imageViewOnlineShopping);
		assertTrue(dialogMessage().contains("Playstore"));
		// Yes on the store question starts an intent whose data is the market URI of the shop app.
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.pelneno.ikwholesalev2",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		GridView grid = openAgencies(main);
		assertTrue(grid.isShown());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof MainTabsFragment);
	}

	@Test
	public void agenciesShowBillersWelcomeNoticeAndCartCounter() {
		// The flag is static, so it is reset for the welcome notice to show on opening the grid;
		// OK sets it back to true.
		BaseMainActivity.welcomeAcknowledged = false;
		Activity main = AppHost.launch();
		GridView grid = openAgencies(main);
		assertEquals(main.getString(R.string.welcome_popup), dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BaseMainActivity.welcomeAcknowledged);
		// frame1 is the cart counter, hidden while the cart is empty.
		assertFalse(main.findViewById(R.id.frame1).isShown());

		// a bill added while the screen was away shows when it comes back
		MainActivity.addBill(bill("Celcom", "0191234567", "20.00"));
		// A bill put straight into the static cart only shows on the counter after the screen
		// pauses and resumes.
		AppHost.pauseAndResume();
		assertTrue(main.findViewById(R.id.frame1).isShown());

		// Thirteen items; the last, position 12, is not a biller and answers with the
		// more_features_soon message.
		assertEquals(13, grid.getAdapter().getCount());
		assertEquals("Maxis", ((com.pelneno.billpayment.model.BillProvider) grid.getAdapter().getItem(0)).getName());
		grid.performItemClick(null, 12, 0);
		assertEquals(main.getString(R.string.more_features_soon), dialogMessage());

		// The counter reads the bill_colon string followed by the count, here 1.
		assertEquals(main.getString(R.string.bill_colon) + 1, text(main, R.id.nobill1));
		click(main, R.id.frame1);
		assertTrue(next() instanceof PaymentSummaryActivity);

		grid.performItemClick(null, 0, 0);
		BillInfoActivity info = next();
		assertEquals("Maxis", info.getIntent().getStringExtra("name"));
		assertEquals("1123", info.getIntent().getStringExtra("billerCode"));
		assertEquals("MAXIS", text(info, R.id.headerTitle));
	}

	private static final String FILL_UP = "Please fill up the information.";
	private static final String RANGE = "For payment at Paywell application, your minimum transaction is RM 10.00 and maximum transaction limit is RM 30,000.00.";

	/**
	 * Starts the bill screen with code "0" and types all four fields, even those hidden for the
	 * biller's type, then presses next; the screen is returned so callers can check which fields
	 * show.
	 */
	private static BillInfoActivity enter(String biller, String account, String phone, String billNo, String amount) {
		BillInfoActivity info = AppHost.start(billerIntent(biller, "0"));
		type(info, R.id.editAccNum, account);
		type(info, R.id.editPhoneNumber, phone);
		type(info, R.id.editBillNum, billNo);
		type(info, R.id.editCurrAmount, amount);
		click(info, R.id.nextBtn);
		return info;
	}

	@Test
	public void billDetailsShowEachTypesFieldsAndCheckThem() {
		// Celcom shows the phone field but not the bill number; the empty phone gives FILL_UP and
		// no screen follows.
		BillInfoActivity type1 = enter("Celcom", "0191234567", "", "", "20");
		assertTrue(type1.findViewById(R.id.editPhoneNumber).isShown());
		assertFalse(type1.findViewById(R.id.editBillNum).isShown());
		assertEquals(FILL_UP, dialogMessage());
		assertNull(next());

		BillInfoActivity type2 = enter("Astro", "12345", "", "", "9.99");
		assertFalse(type2.findViewById(R.id.editPhoneNumber).isShown());
		assertEquals(RANGE, dialogMessage());
		// Both ends of the range are refused: 9.99 and 30000.01 fail, while 30000 is accepted in
		// the next test.
		enter("Astro", "12345", "", "", "30000.01");
		assertEquals(RANGE, dialogMessage());

		BillInfoActivity type3 = enter("Indah Water", "555", "", "", "50");
		assertTrue(type3.findViewById(R.id.editBillNum).isShown());
		// With the bill number empty, Indah Water answers with the 8-digit message while TM -
		// Streamyx answers with FILL_UP.
		assertEquals("Bill no should be 8 digit", dialogMessage());
		enter("TM - Streamyx", "555", "", "", "50");
		assertEquals(FILL_UP, dialogMessage());
		assertNull(next());
	}

	@Test
	public void unverifiedBillerIsSavedFilledInAgainAndSuggested() throws Exception {
		enter("Digi", "0167778888", "0167778888", "", "30000");
		// Digi is not checked against the backend, so the confirm screen is already there.
		ConfirmDetailActivity confirm = next();
		assertEquals(": 0167778888", text(confirm, R.id.accountNumber));

		BillInfoActivity again = AppHost.start(billerIntent("Digi", "1016"));
		// Opening Digi again fills in the saved account and amount, and the account is the first
		// autocomplete suggestion.
		assertEquals("0167778888", text(again, R.id.editAccNum));
		assertEquals("30000", text(again, R.id.editCurrAmount));
		android.widget.ListAdapter suggestions = ((android.widget.AutoCompleteTextView) again.findViewById(R.id.editAccNum)).getAdapter();
		assertEquals("0167778888", suggestions.getItem(0));

		// the second entry is written too, so a new start of the app suggests both
		type(again, R.id.editAccNum, "0165556666");
		click(again, R.id.nextBtn);
		assertTrue(next() instanceof ConfirmDetailActivity);
		// The shared preferences file is read from disk, so the check is on what was written, not
		// on memory; both accounts must be in it.
		String saved = new String(java.nio.file.Files.readAllBytes(new java.io.File(again.getDataDir(), "shared_prefs/PingBusPrefs.xml").toPath()));
		assertTrue(saved, saved.contains("0167778888") && saved.contains("0165556666"));
	}

	@Test
	public void verifiedBillerAcceptsAKnownAccountAndRejectsAnother() {
		// Registers IW100200 as a known account for agency 03; Indah Water is checked against the
		// backend, hence the waits below.
		control("/control/backend/account?agency=03&number=IW100200");
		enter("Indah Water", "IW999999", "", "12345678", "40");
		waitFor(() -> "Please enter a valid account number.".equals(dialogMessage()));
		assertNull(next());

		enter("Indah Water", "IW100200", "", "12345678", "40");
		ConfirmDetailActivity confirm = AppHost.waitForNext();
		assertEquals(": 12345678", text(confirm, R.id.billNumber));
		assertEquals("INDAH WATER", text(confirm, R.id.headerTitle));
	}

	@Test
	public void confirmRoundsTheAmountAndPaysIntoTheCartUpToTenBills() {
		enter("Umobile", "0181112222", "0181112222", "", "12.52");
		ConfirmDetailActivity confirm = next();
		// 12.52 is shown as 12.55, and that value, not the typed one, goes into the cart.
		assertEquals(": 12.55", text(confirm, R.id.CurrBillAmount));
		click(confirm, R.id.payBtn);
		assertEquals("12.55", MainActivity.getBills().get(0).getBillAmount());
		assertEquals("0181112222", MainActivity.getBills().get(0).getAccountNumber());
		assertTrue(next() instanceof PaymentSummaryActivity);

		// The first bill plus these nine make ten, so paying an eleventh gives the limit message
		// and the cart stays at 10.
		for (int i = 1; i < 10; i++) {
			MainActivity.addBill(bill("Umobile", "018" + i, "10"));
		}
		enter("Umobile", "0183334444", "0183334444", "", "15");
		click(next(), R.id.payBtn);
		assertEquals("Limit bill in 1 transaction is 10", dialogMessage());
		assertEquals(10, MainActivity.getBills().size());
	}

	@Test
	public void summaryListsBillsWithTotalAndRemovesThem() {
		MainActivity.addBill(bill("Celcom", "0191111111", "20.00"));
		MainActivity.addBill(bill("Digi", "0162222222", "12.55"));
		PaymentSummaryActivity summary = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PaymentSummaryActivity.class));
		ListView list = (ListView) summary.findViewById(R.id.listView1);
		// 20.00 + 12.55 = 32.55.
		assertEquals("RM 32.55", text(summary, R.id.total));
		// a row the list hands back for reuse shows, and acts on, its new bill
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(": Digi", ((TextView) row.findViewById(R.id.agencyname)).getText().toString());
		assertEquals(": 0162222222", ((TextView) row.findViewById(R.id.accNumber)).getText().toString());
		ActivityChoice choice = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivityChoice.class));
		ListView choices = (ListView) choice.findViewById(R.id.listView1);
		// The choice list's adapter is given the same reuse check, with amounts prefixed "RM".
		View choiceRow = choices.getAdapter().getView(1, choices.getAdapter().getView(0, null, choices), choices);
		assertEquals(": 0162222222", ((TextView) choiceRow.findViewById(R.id.accNumber)).getText().toString());
		assertEquals(": RM 12.55", ((TextView) choiceRow.findViewById(R.id.currBillAmount)).getText().toString());

		row.findViewById(R.id.remove).performClick();
		assertEquals(summary.getString(R.string.remove_question), dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, MainActivity.getBills().size());
		assertEquals("RM 20.00", text(summary, R.id.total));

		// textView1 on the last row asks delete_question; Yes empties the cart, so the total is RM
		// 0.00.
		list.getAdapter().getView(0, null, list).findViewById(R.id.textView1).performClick();
		assertEquals(summary.getString(R.string.delete_question), dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("RM 0.00", text(summary, R.id.total));

		click(summary, R.id.nextBtn);
		assertEquals("Please add more bill.", dialogMessage());
		assertNull(next());
		// prev, getfromfav and back each start BaseMainActivity, and defaultTab ends up as the
		// string "false".
		for (int id : new int[] { R.id.prevBtn, R.id.getfromfav }) {
			click(summary, id);
			assertEquals(BaseMainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("false", MainActivity.defaultTab);
		summary.onBackPressed();
		assertEquals(BaseMainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
	}

	private static String field(Object object, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, not its superclasses;
		// String.valueOf turns null into "null".
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return String.valueOf(field.get(object));
	}

	/** The summary's continue with one bill of RM 20.00, to the terms screen with its e-mail typed. */
	private static AlertMessageActivity terms(String email) {
		// One RM 20.00 bill, so the fee and total figures later start from 20.00.
		MainActivity.addBill(bill("Celcom", "0195550000", "20.00"));
		PaymentSummaryActivity summary = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PaymentSummaryActivity.class));
		click(summary, R.id.nextBtn);
		AlertMessageActivity terms = next();
		type(terms, R.id.emailadd, email);
		return terms;
	}

	private static void continueTerms(AlertMessageActivity terms) {
		// cont1 shows the guide overlay and gotitbtn goes on to the order id request, which is why
		// callers use waitForNext.
		click(terms, R.id.cont1);
		assertTrue(terms.findViewById(R.id.guide).isShown());
		click(terms, R.id.gotitbtn);
	}

	/** From the terms through order id, payment type and fee to the place-order screen. */
	private static ActivityPlaceOrder placeOrder() {
		continueTerms(terms("payer@example.com"));
		ActivityChoice choice = AppHost.waitForNext();
		click(choice, R.id.btn01_continue2);
		ActivityPayment payment = next();
		RadioGroup types = (RadioGroup) payment.findViewById(R.id.radioPay);
		// The first payment type brings the RM 20.00 bill to place order as RM21.00.
		types.getChildAt(0).performClick();
		click(payment, R.id.btn_continue);
		ActivityShowFee fee = next();
		// The fee text is filled in only when the backend answers.
		waitFor(() -> text(fee, R.id.tv01_text2).length() > 0);
		click(fee, R.id.btn04_proceed);
		return next();
	}

	@Test
	public void termsNeedTheBoxAndAGoodEmailThenGetTheOrderId() {
		AlertMessageActivity terms = terms("payer");
		((CheckBox) terms.findViewById(R.id.checkBox1)).setChecked(false);
		assertFalse(terms.findViewById(R.id.cont1).isEnabled());
		((CheckBox) terms.findViewById(R.id.checkBox1)).setChecked(true);
		click(terms, R.id.cont1);
		assertEquals(terms.getString(R.string.alert_message_enter_email_for_receipt), dialogMessage());
		type(terms, R.id.emailadd, "");
		click(terms, R.id.cont1);
		assertEquals(terms.getString(R.string.alert_message_enter_email_for_receipt), dialogMessage());

		type(terms, R.id.emailadd, "payer@example.com");
		continueTerms(terms);
		ActivityChoice choice = AppHost.waitForNext();
		String orderId = MainActivity.getOrderId();
		assertEquals(choice.getString(R.string.order_id) + " : " + orderId, text(choice, R.id.tv01_order));
		// control's last request shows the sent parameters: TotalAmt keeps two decimals while str
		// carries the amount as 20.0.
		assertEquals("{Email=payer@example.com, OStype=ANDRIOD, TotalAmt=20.00, refCode=, str=06,,0123456789,0195550000,20.0,,#}",
				control("/control/backend/last?op=GetOrderID_BillPayment"));
	}

	@Test
	public void orderIdUnavailableOrFailingIsReported() {
		// Each backend switch is turned back in finally, so a failing wait does not leave the
		// shared setting for later tests; closed orders give the unavailable message, a fault
		// gives error_msg, and neither opens a screen.
		control("/control/backend/orders?open=false");
		try {
			continueTerms(terms("payer@example.com"));
			waitFor(() -> "Service is unavailable at the moment. Please try again later.".equals(dialogMessage()));
		} finally {
			control("/control/backend/orders?open=true");
		}
		control("/control/backend/fault?op=GetOrderID_BillPayment&on=true");
		try {
			AlertMessageActivity terms = terms("payer@example.com");
			continueTerms(terms);
			waitFor(() -> terms.getString(R.string.error_msg).equals(dialogMessage()));
		} finally {
			control("/control/backend/fault?op=GetOrderID_BillPayment&on=false");
		}
		assertNull(next());
	}

	@Test
	public void paymentTypeMustBeChosenAndTheFeeComesFromTheBackEnd() {
		continueTerms(terms("payer@example.com"));
		click(AppHost.waitForNext(), R.id.btn01_continue2);
		ActivityPayment payment = next();
		click(payment, R.id.btn_continue);
		// With no type chosen, only a toast appears and no screen starts.
		assertEquals("Choose Payment Type", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		((RadioGroup) payment.findViewById(R.id.radioPay)).getChildAt(1).performClick();
		// The second radio child is CREDIT; its fee of 0.40 on 20.00 gives 20.40.
		assertEquals("CREDIT", MainActivity.getPaymentMethod());
		click(payment, R.id.btn_continue);
		ActivityShowFee fee = next();
		waitFor(() -> text(fee, R.id.tv01_text2).length() > 0);
		assertTrue(text(fee, R.id.tv01_text1).contains("0.40"));
		assertTrue(text(fee, R.id.tv01_text2).contains("20.40"));
		// Cancel starts the payment screen again, and the test continues on that new instance.
		click(fee, R.id.btn04_cancel);
		ActivityPayment again = next();

		// the fee service's error text (the order is paid already) leads back to the main page
		control("/control/backend/paid?order=" + MainActivity.getOrderId());
		((RadioGroup) again.findViewById(R.id.radioPay)).getChildAt(1).performClick();
		click(again, R.id.btn_continue);
		ActivityShowFee refused = next();
		waitFor(() -> refused.getString(R.string.error_msg_redirect).equals(dialogMessage()));
	}

	@Test
	public void placeOrderChecksVouchersAndOpensTheGateway() throws Exception {
		// SAVE5 is registered as worth 5.
		control("/control/backend/voucher?code=SAVE5&amount=5");
		ActivityPlaceOrder order = placeOrder();
		assertEquals("RM21.00", text(order, R.id.tv03_total));
		click(order, R.id.tv_verify);
		// An empty code is refused at once, without a wait.
		assertEquals(order.getString(R.string.coupon_code_empty), dialogMessage());

		type(order, R.id.et_coupon_code, "NOSUCH");
		click(order, R.id.tv_verify);
		waitFor(() -> "Voucher doesn't exist".equals(dialogMessage()));
		assertEquals("RM21.00", text(order, R.id.tv03_total));

		// BIG is worth 100, more than RM21.00, so it is refused, verify stays shown and no voucher
		// code is kept.
		control("/control/backend/voucher?code=BIG&amount=100");
		type(order, R.id.et_coupon_code, "BIG");
		click(order, R.id.tv_verify);
		waitFor(() -> "Voucher amount is more than the bill amount".equals(dialogMessage()));
		assertTrue(order.findViewById(R.id.tv_verify).isShown());
		assertFalse(order.findViewById(R.id.tv_remove_coupon).isShown());
		assertEquals("", MainActivity.getVoucherCode());

		type(order, R.id.et_coupon_code, "SAVE5");
		click(order, R.id.tv_verify);
		// 21.00 - 5 = 16.00.
		waitFor(() -> text(order, R.id.tv03_total).equals("RM16.00"));
		assertTrue(order.findViewById(R.id.tv_remove_coupon).isShown());
		// Removing the coupon restores RM21.00 and hides the remove row.
		click(order, R.id.iv_remove_coupon);
		assertEquals("RM21.00", text(order, R.id.tv03_total));
		assertFalse(order.findViewById(R.id.tv_remove_coupon).isShown());

		type(order, R.id.et_coupon_code, "SAVE5");
		click(order, R.id.tv_verify);
		waitFor(() -> text(order, R.id.tv03_total).equals("RM16.00"));
		click(order, R.id.btn03_place);
		ActivityUpayMobilePaymentWeb gateway = next();
		String post = field(gateway, "postData");
		// The post carries the discounted AMOUNT 16.00 and VOUCHER_AMOUNT 5.00.
		assertTrue(post, post.contains("&AMOUNT=16.00&") && post.contains("&VOUCHER_CODE=SAVE5&VOUCHER_AMOUNT=5.00&"));
	}

	/** The gateway page's own WebViewClient is told that the gateway returned to that page of the app's or its own. */
	private static void returnFromGateway(ActivityUpayMobilePaymentWeb gateway, String url) {
		android.webkit.WebView web = (android.webkit.WebView) gateway.findViewById(R.id.webView1);
		// Calls the page's own client directly instead of loading a page; idling two seconds runs
		// the work it schedules.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
	}

	private static String sha512(String text) throws Exception {
		byte[] digest = java.security.MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
		// BigInteger(1, ...) keeps the digest positive, and %0128x pads to 128 hex digits (64
		// bytes × 2), restoring leading zeros that BigInteger drops.
		return String.format("%0128x", new java.math.BigInteger(1, digest));
	}

	@Test
	public void signatureKeepsTheLeadingZerosOfItsDigest() throws Exception {
		int id = 0;
		// Counts ids up from 0 until the digest of "KM" + id + "1.00" starts with 0; the method's
		// result must match it, so the text it hashes is the second argument, the first, the id
		// and the amount joined.
		while (!sha512("KM" + id + "1.00").startsWith("0")) {
			id++;
		}
		assertEquals(sha512("KM" + id + "1.00"), ActivityUpayMobilePaymentWeb.computeSha512Signature("M", "K", "" + id, "1.00", "0"));
	}

	/** A signed-in user: the order id request carries the stored referral code, the gateway post the name encoded. */
	@Test
	public void signedInUsersOrderHasTheirReferralCodeAndName() throws Exception {
		// MB42 ends up as the request's refCode; the gateway post URL-encodes the name, & as %26
		// and spaces as +.
		new app.helpers.SearchPrefs(RuntimeEnvironment.getApplication()).saveUser("7", "Aina & Co", "0123", "aina@example.com",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "MB42", "0", "Success");
		ActivityPlaceOrder order = placeOrder();
		String request = control("/control/backend/last?op=GetOrderID_BillPayment");
		assertTrue(request, request.contains("Email=aina@example.com") && request.contains("refCode=MB42"));
		click(order, R.id.btn03_place);
		String post = field(next(), "postData");
		assertTrue(post, post.contains("&CUSTOMER_NAME=Aina+%26+Co&") && post.contains("&REFERRAL_CODE=MB42&"));
	}

	@Test
	public void paidOrderShowsDetailsSavesTheBillsAndExitEmptiesTheCart() throws Exception {
		ActivityPlaceOrder order = placeOrder();
		type(order, R.id.et_coupon_code, "SAVE5");
		click(order, R.id.btn03_place);
		ActivityUpayMobilePaymentWeb gateway = next();
		String orderId = MainActivity.getOrderId();
		// The coupon is typed but never verified, so AMOUNT is 21.0 and VOUCHER_CODE is empty;
		// BILL_DETAILS has the bill fields with commas as %2C and # as %23.
		String post = field(gateway, "postData");
		// a coupon that was never verified takes nothing off; the form values are encoded; the
		// signature is over the order id
		assertTrue(post, post.contains("&ORDER_ID=" + orderId + "&") && post.contains("&AMOUNT=21.0&")
				&& post.contains("&VOUCHER_CODE=&") && post.contains("&BILL_DETAILS=06%2C0195550000%2C%2C0123456789%2C20.0%23&")
				&& post.contains("&TXN_DESC=Bills+Payment+RM+21.0&")
				&& post.contains("&TXN_SIGNATURE=" + sha512("YOUR_MERCHANT_KEYYOUR_MERCHANT_ID" + orderId + "21.0") + "&"));
		// Marks the order paid before returning, so the result screen finds it paid.
		assertEquals("ok", control("/control/backend/paid?order=" + orderId));

		// The callback page leads to ThankYouActivity with a TXN id, the 21.0 total, and the bill
		// saved among the HistoryDatabase favourites.
		returnFromGateway(gateway, "http://callback.example:88/api/process_payment");
		ThankYouActivity result = AppHost.waitForNext();
		assertEquals(result.getString(R.string.THANK_YOU_TXT), text(result, R.id.tycontent));
		assertEquals("Your payment was successful.", dialogMessage());
		assertTrue(text(result, R.id.tranIDtxt).startsWith(": TXN"));
		assertEquals(": 21.0", text(result, R.id.totalAmounttxt));
		assertTrue(result.findViewById(R.id.detailLayout).isShown());
		assertEquals("0195550000", new app.helpers.HistoryDatabase(result).getAllFavourites().get(0).getAccountNumber());

		// OK on the success message saves the receipt picture into the photo gallery
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(dialogMessage().contains("has been saved in your photo gallery"));
		// One image in the media store; try-with-resources closes the cursor.
		try (Cursor receipts = result.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(1, receipts.getCount());
		}

		// Exit empties the cart and returns to BaseMainActivity.
		click(result, R.id.exit);
		assertTrue(MainActivity.getBills().isEmpty());
		assertTrue(next() instanceof BaseMainActivity);
	}

	@Test
	public void gatewayBackAsksAndAnUnpaidOrderOffersTheRetry() {
		click(placeOrder(), R.id.btn03_place);
		ActivityUpayMobilePaymentWeb gateway = next();
		// Back asks cancelpayment_text; No keeps the gateway open.
		gateway.onBackPressed();
		assertEquals(gateway.getString(R.string.cancelpayment_text), dialogMessage());
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(gateway.isFinishing());

		// the live gateway's own return page; a query that fails is offered again
		String query = "/control/backend/fault?op=/pelneNoGateway/transaction_query&on=";
		// A fault on the transaction query shows error_msg; Yes then retries, and as the order is
		// unpaid the result screen shows the unsuccessful message with its details hidden.
		control(query + "true");
		try {
			returnFromGateway(gateway, "https://www.upay2us.com/pelneNoGateway/back_to_merchant?ORDER_ID=1");
			waitFor(() -> gateway.getString(R.string.error_msg).equals(dialogMessage()));
		} finally {
			control(query + "false");
		}
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		ThankYouActivity result = AppHost.waitForNext();
		assertEquals("Your payment was  unsuccessful.", dialogMessage());
		assertFalse(result.findViewById(R.id.detailLayout).isShown());
		// otherOption goes back to the summary.
		click(result, R.id.otherOption);
		assertTrue(next() instanceof PaymentSummaryActivity);

		gateway.onBackPressed();
		// A second back, answered Yes, finishes the gateway.
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(gateway.isFinishing());
	}
}
