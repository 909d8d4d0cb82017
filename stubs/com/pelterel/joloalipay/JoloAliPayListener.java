/*
 * Stand-in, not the real library: the listener of the Alipay billing library's stand-in
 * (Jolo_Alipay), which this repo does not hold.
 */
package com.pelterel.joloalipay;

public interface JoloAliPayListener {
	void payNotify(boolean isSuccess);
}
