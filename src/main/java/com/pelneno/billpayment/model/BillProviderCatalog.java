/*
 * Turns a list of two-digit provider keys into BillProvider objects through one shared, eagerly
 * created instance. Each key adds its matching provider in input order, keys with no case are
 * skipped and repeated keys add repeated entries. An inactive placeholder with an empty code is
 * always appended last.
 */
package com.pelneno.billpayment.model;

import com.pelneno.billpayment.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class BillProviderCatalog {
	public static final BillProviderCatalog instance = new BillProviderCatalog();

	private BillProviderCatalog() {

	}

	/**
	 * Example: ["03", "99", "01"] yields three entries: the provider for "03", the provider for
	 * "01", then the placeholder, because "99" matches no case. An empty list yields only the
	 * placeholder. A null list, or a null element reaching the string switch, throws
	 * NullPointerException.
	 */
	public final ArrayList<BillProvider> buildProviders(List<String> items) {
		ArrayList<BillProvider> result = new ArrayList<BillProvider>();

		for (String item : items) {
			switch (item) {
			case "01":
				result.add(new BillProvider("Maxis",
						R.drawable.maxis_bill, true , "1123"));
				break;
			case "02":
				result.add(new BillProvider("Unifi",
						R.drawable.unifi_bill, true, "8888"));
				break;
			case "03":
				result.add(new BillProvider("Indah Water",
						R.drawable.indahwater_bill, true, "68502"));
				break;
			// Keys "04" and "10" both carry the code "2345", so two entries can share a code.
			case "04":
				result.add(new BillProvider("Telekom Malaysia",
						R.drawable.tm_bill, true, "2345"));
				break;
			case "05":
				result.add(new BillProvider("SYABAS",
						R.drawable.syabas_bill, true, "4200"));
				break;
			case "06":
				result.add(new BillProvider("Celcom",
						R.drawable.celcom_bill, true, "2881"));
				break;
			case "07":
				result.add(new BillProvider("Digi",
						R.drawable.dg_bill, true, "1016"));
				break;
			case "08":
				result.add(new BillProvider("Astro",
						R.drawable.astro_bill, true, "9639"));
				break;
			case "09":
				result.add(new BillProvider("Tenaga Nasional Berhad",
						R.drawable.tnb_bill, true, "5454"));
				break;
			case "10":
				result.add(new BillProvider("TM - Streamyx",
						R.drawable.streamyx_bill, true, "2345"));
				break;
			case "11":
				result.add(new BillProvider("Umobile",
						R.drawable.umobile_bill, true, "88880"));
				break;
			case "12":
				result.add(new BillProvider("YES",
						R.drawable.yes_bill, true, "22376"));
				break;
			case "13":
				result.add(new BillProvider("Unifi Mobile",
						R.drawable.unifi_mobile_icon, true, "3608"));
				break;
			}
		}

		// Added after the loop, so it is always last and is the only entry built with active
		// false.
		result.add(new BillProvider("COMING SOON",R.drawable.morefeaturebg, false, ""));

		return result;
	}
}
