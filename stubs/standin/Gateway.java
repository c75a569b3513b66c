// Stand-in for the payment gateway's transaction query. A billing service: it answers unpaid unless a test's own
// call marked the order paid (on the back end's stand-in, whose orders it shares). A test's fault on its path
// (/control/backend/fault?op=/pelneNoGateway/transaction_query&on=true) makes it answer 500.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class Gateway {

	static void register() {
		StandIns.serve("/pelneNoGateway/transaction_query", Gateway::transactionQuery);
	}

	private static void transactionQuery(HttpExchange exchange) throws IOException {
		String orderId = StandIns.query(exchange).get("ORDER_ID");
		String json;
		synchronized (BackEnd.class) {
			BackEnd.Order order = BackEnd.orders.get(orderId);
			boolean paid = order != null && order.paid;
			json = "{\"STATUS_CODE\":\"" + (paid ? "00" : "11") + "\",\"STATUS_DESC\":\"" + (paid ? "Paid" : "Unpaid")
					+ "\",\"ORDER_ID\":\"" + orderId + "\",\"TXN_ID\":\"" + (paid ? order.txn : "") + "\",\"TXN_TIMESTAMP\":\""
					+ (paid ? order.date : "") + "\",\"PAY_TYPE\":\"" + (order != null ? order.payType : "") + "\"}";
			if (BackEnd.faults.contains(exchange.getRequestURI().getPath())) {
				json = null;
			}
		}
		StandIns.reply(exchange, json == null ? 500 : 200, "application/json", json == null ? "{}" : json);
	}
}
