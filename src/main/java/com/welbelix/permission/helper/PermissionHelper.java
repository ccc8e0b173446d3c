/*
 * Keeps one shared permission tip map and three permission callbacks in static fields, reached
 * through a lazily created singleton. Every getter and setter reads or writes those static fields,
 * so any PermissionHelper object sees the same values, and a value set through one is returned by
 * all.
 */
package com.welbelix.permission.helper;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限动态申请配置辅助类
 */
public class PermissionHelper {
	/**
	 * Starts as an empty map; the setter replaces the reference with the caller's map, and passing
	 * null makes the getter return null.
	 */
	private static Map<String, String> permissionTipMap = new HashMap<String, String>();
	private static IMkPermissionCallback permissionCallback;
	private static IMkPermissionCallback permissionWindowCallback;
	private static IMkPermissionCallback permissionInstallCallback;
	private static PermissionHelper instance;
	
	
	public static PermissionHelper getInstance(){
		if(instance==null){
			instance = new PermissionHelper();
		}
		return instance;
	}

	public IMkPermissionCallback getMkPermissionCallback() {
		return permissionCallback;
	}

	public IMkPermissionCallback getPermissionInstallCallback() {
		return permissionInstallCallback;
	}
	
	public Map<String, String> getPermissionTipMap() {
		return permissionTipMap;
	}

	public IMkPermissionCallback getPermissionWindowCallback() {
		return permissionWindowCallback;
	}

	public void setMkPermissionCallback(IMkPermissionCallback permissionCallback) {
		PermissionHelper.permissionCallback = permissionCallback;
	}

	public void setPermissionInstallCallback(IMkPermissionCallback permissionInstallCallback) {
		PermissionHelper.permissionInstallCallback = permissionInstallCallback;
	}

	public void setPermissionTipMap(Map<String, String> permissionTipMap) {
		PermissionHelper.permissionTipMap = permissionTipMap;
	}

	public void setPermissionWindowCallback(IMkPermissionCallback permissionWindowCallback) {
		PermissionHelper.permissionWindowCallback = permissionWindowCallback;
	}
}
