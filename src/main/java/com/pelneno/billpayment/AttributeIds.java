/*
 * Holds a fixed array of attribute resource ids for shared lookup.
 */
package com.pelneno.billpayment;

public final class AttributeIds {

	// Attribute resource ids.
	public static final int[] ids = { 2130903082, 2130903083, 2130903143, 2130903173, 2130903177, 2130903191, 2130903261 };

}
