/*
 * Holds the real-name verification flag and an order auth type in one lazily created, process-wide
 * instance; both live only in memory, start as false and 0, and are lost when the process ends.
 */
package com.mk.sdk.utils;

/** 
* @ClassName: UsLocalSaveHelper 
*/
public class UsLocalSaveHelper {

	private static UsLocalSaveHelper _instance;
	private boolean realNameState;
	private int orderAuthType;

	private UsLocalSaveHelper() {
		realNameState = false;
		orderAuthType = 0;
	}

	public static UsLocalSaveHelper getInstance() {
		if (_instance == null) {
			_instance = new UsLocalSaveHelper();
		}
		return _instance;
	}

	public int getOrderAuthType() {
		return orderAuthType;
	}

	public boolean isRealNameState() {
		return realNameState;
	}

	public void setOrderAuthType(int authType) {
		this.orderAuthType = authType;
	}

	public void setRealNameState(boolean realNameState) {
		this.realNameState = realNameState;
	}
}
