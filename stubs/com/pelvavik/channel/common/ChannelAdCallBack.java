/* Stand-in for the store channel's SDK (not rebuilt): the ad result callback. */
package com.pelvavik.channel.common;

public interface ChannelAdCallBack {
	void onSuccess();

	void onFailed();
}
