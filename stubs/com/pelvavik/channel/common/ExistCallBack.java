/* Stand-in for the store channel's SDK (not rebuilt): the exit prompt callback. */
package com.pelvavik.channel.common;

public interface ExistCallBack {
	void cancel();

	void exit();
}
