/*
 * Single-method callback that receives one String value.
 */
package com.melsatia;

public interface StringCallback {

	void accept(String s);
}
