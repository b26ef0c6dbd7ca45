/*
 * Holds one product parsed from the purchase config: its SKU, its type ("sub" means subscription,
 * anything else in-app), the group it belongs to and its version string.
 */
package com.ch.castto.billing;

import java.util.Map;

public final class PurchaseItem {

	private String sku;
	private String type;
	private String group;
	private String version;
	
	public String getGroup() {
		return group;
	}
	public String getSku() {
		return sku;
	}
	public String getType() {
		return type;
	}
	public String getVersion() {
		return version;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setFunctions(Map<String, Boolean> functions) {
	}
}
