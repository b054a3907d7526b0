// CK payment SDK stand-in.
package com.ck.sdk;

public class PayParams {

	private String productId;

	public PayParams(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
