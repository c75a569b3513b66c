/*
 * Describes one biller: display name, drawable icon id, code and an active flag; only the flag can
 * change after construction.
 */
package com.pelneno.billpayment.model;

public class BillProvider {

	private String name, code;
	private int iconRes;
	private boolean active;

    /**
     * Leaves name and code null, iconRes 0 and active false.
     */
    public BillProvider() {
    }

    public BillProvider(String name, int iconRes, boolean active, String code) {
        this.name = name;
        this.iconRes = iconRes;
	    this.setActive(active);
	    this.code = code;
    }

	public String getCode() {
		return code;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
