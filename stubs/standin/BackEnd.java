// Stand-in for the app's SOAP back end (order ids, service fee, vouchers, payment status, account check). A billing
// service: an order stays unpaid unless a test's own call marks it paid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class BackEnd {
	static final class Order {
		String total, email, payType = "", txn = "", date = "";
		boolean paid;
	}

	static final Map<String, Order> orders = new HashMap<String, Order>();
	private static final Map<String, Double> vouchers = new HashMap<String, Double>();
	private static final Set<String> accounts = new HashSet<String>();
	static final Set<String> faults = new HashSet<String>();
	private static final Map<String, String> lastRequests = new HashMap<String, String>();
	private static boolean ordersOpen = true;
	private static int nextOrderId = 1001;

	static void register() {
		for (String path : new String[] { "/PaymentBackend_ver2/", "/PaymentBackend/", "/ConvenienceFeeWS/",
				"/MobileAppsBillPayment/", "/MobileAppsBillPaymentWS/", "/AppUser/" }) {
			StandIns.serve(path, BackEnd::soap);
		}
		StandIns.serve("/control/backend/", BackEnd::control);
	}

	private static void soap(HttpExchange exchange) throws IOException {
		String operation;
		Map<String, String> fields = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element method = firstElement(factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(StandIns.body(exchange).getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
			operation = method.getLocalName();
			for (Node child = method.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					fields.put(child.getLocalName(), child.getTextContent());
				}
			}
		} catch (Exception e) {
			StandIns.reply(exchange, 400, "text/plain", "not a SOAP request");
			return;
		}
		String result;
		synchronized (BackEnd.class) {
			lastRequests.put(operation, new java.util.TreeMap<String, String>(fields).toString());
			result = faults.contains(operation) || faults.contains(exchange.getRequestURI().getPath()) ? null : answer(operation, fields);
		}
		if (result == null) {
			StandIns.reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
					+ "<faultstring>Server was unable to process request.</faultstring></soap:Fault>"));
			return;
		}
		StandIns.reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + operation + "Response xmlns=\"http://billpay.example/\"><"
				+ operation + "Result>" + result.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;")
				+ "</" + operation + "Result></" + operation + "Response>"));
	}

	private static String answer(String operation, Map<String, String> fields) {
		switch (operation) {
		case "ValidateAccNo":
			return accounts.contains(fields.get("AgencyCode") + ":" + fields.get("AccNo")) ? "true" : "false";
		case "GetOrderID_BillPayment":
			if (!ordersOpen || fields.get("str") == null || fields.get("str").isEmpty()) {
				return "0";
			}
			Order order = new Order();
			order.total = fields.get("TotalAmt");
			order.email = fields.get("Email");
			String id = Integer.toString(nextOrderId++);
			orders.put(id, order);
			return id + "," + order.total;
		case "getserviceFee": {
			Order feeOrder = orders.get(fields.get("order_id"));
			String type = fields.get("payment_id");
			if (feeOrder == null || type == null || !type.matches("[123]")) {
				return "false";
			}
			if (feeOrder.paid) {
				return "Order " + fields.get("order_id") + " is paid already";
			}
			double principal = Double.parseDouble(feeOrder.total);
			double fee = type.equals("1") ? 1.00 : Math.round(principal * (type.equals("2") ? 2 : 1)) / 100.0;
			feeOrder.payType = new String[] { "FPX", "CREDIT", "DEBIT" }[Integer.parseInt(type) - 1];
			return money(principal) + "," + money(fee) + "," + money(principal + fee) + "," + fields.get("service_id")
					+ "," + feeOrder.email;
		}
		case "DeductBillVoucherAmount": {
			Double amount = vouchers.get(fields.get("_voucherCode"));
			if (amount == null) {
				return "Voucher doesn't exist";
			}
			double bill = Double.parseDouble(fields.get("_billAmount"));
			if (amount > bill) {
				return "Voucher amount is more than the bill amount";
			}
			return money(bill - amount) + "," + money(amount);
		}
		case "GetPaymentStatus_BillPayment": {
			Order paidOrder = orders.get(fields.get("OrderID"));
			return paidOrder != null && paidOrder.paid ? "00," + paidOrder.txn + "," + paidOrder.date : "11";
		}
		default:
			return "false";
		}
	}

	private static void control(HttpExchange exchange) throws IOException {
		String answer = controlAnswer(exchange.getRequestURI().getPath(), StandIns.query(exchange));
		StandIns.reply(exchange, answer == null ? 404 : 200, "text/plain", answer == null ? "no such order" : answer);
	}

	private static synchronized String controlAnswer(String path, Map<String, String> query) {
		if (path.endsWith("/account")) {
			accounts.add(query.get("agency") + ":" + query.get("number"));
		} else if (path.endsWith("/voucher")) {
			vouchers.put(query.get("code"), Double.parseDouble(query.get("amount")));
		} else if (path.endsWith("/paid")) {
			Order order = orders.get(query.get("order"));
			if (order == null) {
				return null;
			}
			markPaid(order);
		} else if (path.endsWith("/orders")) {
			ordersOpen = Boolean.parseBoolean(query.get("open"));
		} else if (path.endsWith("/fault")) {
			if (Boolean.parseBoolean(query.get("on"))) {
				faults.add(query.get("op"));
			} else {
				faults.remove(query.get("op"));
			}
		} else if (path.endsWith("/last")) {
			return String.valueOf(lastRequests.get(query.get("op")));
		}
		return "ok";
	}

	static void markPaid(Order order) {
		order.paid = true;
		order.txn = "TXN" + Long.toString(System.nanoTime() % 100000000L);
		order.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}
}
