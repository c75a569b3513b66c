/*
 * Starts each payment screen directly by intent, with AppHost's local back end running and
 * MainActivity's cart emptied. order asks the back end for a real order id and makes it
 * MainActivity's current order and total, which the pages read. finishLoading then reports a
 * finished URL to the page's WebViewClient and returns the single activity the page starts in
 * reply, checking that the page finishes.
 */
package com.pelneno.billpayment.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelneno.billpayment.AppHost;
import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.PaymentSummaryActivity;
import com.pelneno.billpayment.PaymentWebActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.ThankYouActivity;
import com.pelneno.billpayment.soap.OrderIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 17: PaymentWebActivity and ActivityWebView, started by intent; the test plays the WebView (which page finished). */
@RunWith(RobolectricTestRunner.class)
public class PaymentPagesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppHost.startStandIns();
		MainActivity.getBills().clear();
	}

	/** An order of the back end, as the order screen gets it, made the current order. */
	private String order(String total) {
		// For a total of "61.00" the item string is "01,1,12345678,61.00#"; the answer is
		// comma-separated and its first field is taken as the order id.
		String id = new OrderIdService().requestOrderId(1, total, "01,1,12345678," + total + "#", "a@mail.example", "",
				"http://203.0.113.78/PaymentBackend_ver2/Service1.asmx?op=GetOrderID_BillPayment").split(",")[0];
		MainActivity.setOrderId(id);
		MainActivity.setTotal(total);
		return id;
	}

	/** Tells the page's WebViewClient that url finished loading (twice), then waits for the screen it opens. */
	private Intent finishLoading(Activity page, String url) throws InterruptedException {
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// Reported twice so the check at the end can prove that the page acts on a result URL only
		// once.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// Polls for up to 20 s, draining the main looper each time, until the page has started a
		// screen.
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		// A short pause and another drain give a second, late start the chance to appear before
		// the test asserts there is none.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("asked once", shadowOf(app).getNextStartedActivity());
		assertTrue(page.isFinishing());
		return next;
	}

	@Test
	public void paymentWebLoadsOrderPageAndPaidResultPageOpensSuccess() throws Exception {
		String order = order("61.00");
		// Marks this order as paid at the back end, so the result page reads a success.
		AppHost.control("/control/backend/paid?order=" + order);
		Activity page = AppHost.start(new Intent(app, PaymentWebActivity.class).putExtra("orderID", order));
		// The page loads the payment link resource with the order id appended.
		assertEquals(app.getString(R.string.PAYMENT_API_LINK) + order,
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		Intent result = finishLoading(page, "https://www.merchant.example/payments/fpx_indirect_result?order=" + order);
		// A paid order comes back with status "00".
		assertEquals("00", result.getStringExtra("paymentStatus"));
		String txn = result.getStringExtra("transactionNumber");
		assertTrue(txn.startsWith("TXN"));
		assertFalse(result.getStringExtra("transactionDate").isEmpty());
		Activity thanks = AppHost.start(result);
		assertTrue(thanks instanceof ThankYouActivity);
		// The thank-you screen shows the transaction number passed in the intent.
		assertTrue(AppHost.texts(thanks).contains(": " + txn));
	}

	@Test
	public void webViewPostsFpxOrCardFieldsAndUnpaidResultPageOpensFailure() throws Exception {
		String order = order("40.00");
		MainActivity.setPaymentMethod("CREDIT");
		ActivityWebView card = AppHost.start(new Intent(app, ActivityWebView.class));
		assertEquals("https://www.billing-gateway.example/paymentAPI/process_mobile_cc_v2", card.postUrl);
		// The card post carries the current order as invoiceNo and the total as amount.
		assertTrue(card.postData.contains("&invoiceNo=" + order + "&amount=40.00&"));

		MainActivity.setPaymentMethod("FPX");
		ActivityWebView fpx = AppHost.start(new Intent(app, ActivityWebView.class));
		assertEquals("https://www.billing-gateway.example/paymentAPI/process_mobile_fpx_v2", fpx.postUrl);
		// For FPX the post data starts with the invoice number instead.
		assertTrue(fpx.postData.startsWith("invoiceNo=" + order + "&reference_code="));

		// This order was never marked paid, so the result carries status "11" and the order id.
		Intent result = finishLoading(fpx, "https://www.billing-gateway.example/payments/fpx_indirect_result");
		assertEquals("11", result.getStringExtra("paymentStatus"));
		assertEquals(order, result.getStringExtra("OrderID"));
		assertTrue(AppHost.texts(AppHost.start(result)).contains(app.getString(R.string.unsuccessful)));
	}

	@Test
	public void backAsksBeforeCancellingOnBothPages() {
		MainActivity.setPaymentMethod("FPX");
		Activity[] pages = { AppHost.start(new Intent(app, PaymentWebActivity.class).putExtra("orderID", "1")),
				AppHost.start(new Intent(app, ActivityWebView.class)) };
		// The screen that confirming the cancel leads to, by page index.
		Class<?>[] targets = { PaymentSummaryActivity.class, BaseMainActivity.class };
		for (int i = 0; i < 2; i++) {
			pages[i].onBackPressed();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.cancelpayment_text), shadowOf(dialog).getMessage());
			// Declining keeps the page open.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(pages[i].isFinishing());
			pages[i].onBackPressed();
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertTrue(pages[i].isFinishing());
		}
	}
}
