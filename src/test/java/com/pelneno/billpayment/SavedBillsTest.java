/*
 * Drives saved bills end to end under Robolectric. Bills enter through ConfirmDetailActivity,
 * started with the extras that BillInfoActivity gives. The saved list is reached by launching the
 * app and tapping "my bill" and then the right icon. Results are checked both on HistoryFragment's
 * list and in HistoryDatabase's favourites. Edits go through FavInfoActivity, whose online account
 * check answers from a back end that the test sets up and breaks with AppHost.control.
 */
package com.pelneno.billpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.helpers.HistoryDatabase;
import com.pelneno.billpayment.model.PaymentDetails;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Saved bills: add from the confirm screen, list, add to payment, edit with the account check, remove, restart. */
@RunWith(RobolectricTestRunner.class)
public class SavedBillsTest {

	@Before
	public void reset() {
		// The cart is static; clearing it keeps one test's count checks free of bills left by
		// another.
		MainActivity.getBills().clear();
		MainActivity.setDefaultTab("true");
	}

	@Test
	public void addedBillsShowInSavedBillsAfterRestart() {
		addFromConfirm("Maxis", "1123", "40000001", "50");
		addFromConfirm("Celcom", "2881", "40000002", "12.32");
		// This repeats the biller and account of the line before, and the list still shows two
		// rows with the later amount, RM 20.00. So the second add replaced the 12.32 bill.
		addFromConfirm("Celcom", "2881", "40000002", "20");

		// a new start of the app from the launcher reads them back from the database
		HistoryFragment history = savedBills();
		assertEquals(2, list(history).getAdapter().getCount());
		String texts = AppHost.texts(history);
		// Row text as AppHost.texts joins it, one view per line: the biller, the Edit and Delete
		// labels, then the account and the amount, with 50 shown as RM 50.00.
		assertTrue(texts, texts.contains(": Maxis\nEdit\nDelete\nAccount\n: 40000001\n: RM 50.00\n"));
		assertTrue(texts, texts.contains(": Celcom\nEdit\nDelete\nAccount\n: 40000002\n: RM 20.00\n"));
	}

	@Test
	public void addToPaymentFillsCartUpToTenBills() {
		addFromConfirm("Digi", "1016", "40000011", "30");
		HistoryFragment history = savedBills();
		View add = row(history, 0).findViewById(R.id.addpayment);
		add.performClick();
		assertEquals("40000011", MainActivity.getBills().get(0).getAccountNumber());
		// The cart entry holds the amount as "30.00", though "30" was entered.
		assertEquals("30.00", MainActivity.getBills().get(0).getBillAmount());
		Activity summary = AppHost.next();
		assertTrue(summary instanceof PaymentSummaryActivity);
		assertTrue(AppHost.texts(summary).contains(": RM 30.00"));

		for (int i = 1; i < 10; i++) {
			add.performClick();
		}
		nextIntent();
		// An eleventh click finds ten bills in the cart, so the count stays 10 and a limit dialog
		// is shown instead.
		add.performClick();
		assertEquals(10, MainActivity.getBills().size());
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Limit bill in 1 transaction is 10", shadowOf(limit).getMessage().toString());
		limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(PaymentSummaryActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void editChecksFieldsAndAccountThenUpdatesSameRow() {
		addFromConfirm("Maxis", "1123", "40000021", "50");
		// Kept to prove that the edit updates this row rather than adding a new one.
		String id = saved().get(0).getId();
		row(savedBills(), 0).findViewById(R.id.editdata).performClick();
		FavInfoActivity edit = AppHost.next();
		assertEquals("40000021", text(edit, R.id.editAccNum));
		assertEquals("0123456789", text(edit, R.id.editPhoneNumber));
		assertEquals("50.00", text(edit, R.id.editCurrAmount));

		assertEquals("Please fill up the information.", next(edit, "", "50"));
		// A malformed amount such as "1.2.3" gets the same message as an empty account.
		assertEquals("Please fill up the information.", next(edit, "40000022", "1.2.3"));
		String range = "For payment at i-Serve application, your minimum transaction is RM 1.00 and maximum transaction limit is RM 30,000.00.";
		// 0.99 is below the RM 1.00 minimum and 30000.01 is above the RM 30,000.00 maximum.
		assertEquals(range, next(edit, "40000022", "0.99"));
		assertEquals(range, next(edit, "40000022", "30000.01"));

		// Exactly 30000 passes the range check, so the account check runs and rejects 40000022,
		// which the back end does not know yet; the row keeps 40000021.
		next(edit, "40000022", "30000");
		AppHost.waitFor(() -> "Please enter a valid account number.".equals(AppHost.dialogMessage()));
		assertEquals("40000021", saved().get(0).getAccountNumber());

		// Makes the back end accept 40000022 as an account of agency 1123.
		AppHost.control("/control/backend/account?agency=1123&number=40000022");
		next(edit, "40000022", "1");
		Activity main = AppHost.waitForNext();
		assertTrue(main instanceof BaseMainActivity);
		List<PaymentDetails> rows = saved();
		assertEquals(1, rows.size());
		assertEquals(id, rows.get(0).getId());
		assertEquals("40000022", rows.get(0).getAccountNumber());
		// The amount is stored as typed, "1", and is shown formatted as RM 1.00 further down.
		assertEquals("1", rows.get(0).getBillAmount());

		// back on the main screen, "my bill" opens the tabs on the saved bills
		main.findViewById(R.id.imageViewMyBill).performClick();
		idle();
		HistoryFragment history = AppHost.next();
		assertTrue(AppHost.texts(history).contains(": 40000022\n: RM 1.00\n"));
	}

	@Test
	public void accountCheckRetriesOnBackupAddressAndSkipsBillersWithoutCheck() {
		addFromConfirm("Unifi", "8888", "40000031", "40");
		addFromConfirm("Astro", "9639", "40000032", "40");
		// Only 40000033 under agency 8888 is known to the back end.
		AppHost.control("/control/backend/account?agency=8888&number=40000033");
		String primary = "/control/backend/fault?op=/MobileAppsBillPayment/Service1.asmx&on=";
		String backup = "/control/backend/fault?op=/MobileAppsBillPaymentWS/Service1.asmx&on=";
		// Breaks the primary service path; the account check must then succeed through the backup
		// path.
		AppHost.control(primary + "true");
		try {
			FavInfoActivity edit = editRow(0);
			next(edit, "40000033", "40");
			assertTrue(AppHost.waitForNext() instanceof BaseMainActivity);
			assertEquals("40000033", saved().get(0).getAccountNumber());

			// With both paths broken the check fails, the invalid-account message is shown and the
			// amount stays at 40.
			AppHost.control(backup + "true");
			edit = editRow(0);
			next(edit, "40000033", "41");
			AppHost.waitFor(() -> "Please enter a valid account number.".equals(AppHost.dialogMessage()));
			assertEquals("40", saved().get(0).getBillAmount());

			// Astro has no online check: an account the back end does not know is saved at once
			edit = editRow(1);
			// Row 1 is Astro, because rows follow the order in which the bills were added.
			next(edit, "40000034", "45");
			assertTrue(AppHost.next() instanceof BaseMainActivity);
			assertEquals("40000034", saved().get(1).getAccountNumber());
		} finally {
			// Both switches are reset in finally, so a failed assertion still leaves later tests a
			// working back end.
			AppHost.control(primary + "false");
			AppHost.control(backup + "false");
		}
	}

	@Test
	public void removeAsksFirstAndDeletesFromListAndDatabase() {
		addFromConfirm("Digi", "1016", "40000041", "10");
		addFromConfirm("YES", "22376", "40000042", "10");
		HistoryFragment history = savedBills();

		row(history, 0).findViewById(R.id.deletepayment).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to remove this bill?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, list(history).getAdapter().getCount());
		assertEquals(2, saved().size());

		// a row the list hands back for reuse shows, and acts on, its new bill
		android.widget.ListAdapter adapter = list(history).getAdapter();
		// Position 0's view is handed back for reuse at position 1; the row must rebind its
		// account text and its delete action to the bill at position 1.
		View reused = adapter.getView(1, adapter.getView(0, null, list(history)), list(history));
		assertEquals(": 40000042", ((android.widget.TextView) reused.findViewById(R.id.accNumber)).getText().toString());
		reused.findViewById(R.id.deletepayment).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list(history).getAdapter().getCount());
		assertEquals("40000041", saved().get(0).getAccountNumber());
		// A fresh start reads the database again, which shows that the removal persisted.
		String texts = AppHost.texts(savedBills());
		assertTrue(texts, texts.contains(": 40000041") && !texts.contains(": 40000042"));
	}

	/** The confirm screen as BillInfoActivity opens it, and a click on its add-to-saved-bills control. */
	private static Activity addFromConfirm(String biller, String code, String account, String amount) {
		// The phone number is fixed and the bill number is empty for every bill added this way.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmDetailActivity.class)
				.putExtra("title", biller).putExtra("AgencyCode", code).putExtra("AccountNumber", account)
				.putExtra("PhoneNumber", "0123456789").putExtra("BillNumber", "").putExtra("CurrBillAmount", amount);
		Activity confirm = AppHost.start(intent);
		confirm.findViewById(R.id.addFav).performClick();
		return confirm;
	}

	/** Starts the app, opens "my bill" and the billing agencies' list icon. */
	private static HistoryFragment savedBills() {
		// Each call launches the app anew, so the list is rebuilt from the database.
		Activity main = AppHost.launch();
		main.findViewById(R.id.imageViewMyBill).performClick();
		idle();
		main.findViewById(R.id.rightIcon).performClick();
		return AppHost.next();
	}

	private static FavInfoActivity editRow(int index) {
		row(savedBills(), index).findViewById(R.id.editdata).performClick();
		return AppHost.next();
	}

	/** Types the account number and amount, clicks next and gives the message shown, if any. */
	private static String next(FavInfoActivity edit, String account, String amount) {
		((EditText) edit.findViewById(R.id.editAccNum)).setText(account);
		((EditText) edit.findViewById(R.id.editCurrAmount)).setText(amount);
		edit.findViewById(R.id.nextBtn).performClick();
		return AppHost.dialogMessage();
	}

	private static ListView list(HistoryFragment history) {
		return (ListView) history.findViewById(R.id.listSavedBills);
	}

	private static View row(HistoryFragment history, int index) {
		// getChildAt counts only laid-out children from the first visible one, so index matches
		// the adapter position only while the list is scrolled to the top.
		return list(history).getChildAt(index);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static List<PaymentDetails> saved() {
		return new HistoryDatabase(RuntimeEnvironment.getApplication()).getAllFavourites();
	}

	private static Intent nextIntent() {
		// Removes the intent it returns from Robolectric's record of started activities, so each
		// call consumes one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
