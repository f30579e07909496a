// Stand-in for the Baidu mobile statistics SDK's send strategies.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
