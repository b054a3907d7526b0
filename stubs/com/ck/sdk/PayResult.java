// CK payment SDK stand-in.
package com.ck.sdk;

public class PayResult {
}
