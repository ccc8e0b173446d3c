/*
 * Maps every dangerous permission the library handles to its permission group. The map is filled
 * once in a static block when the class loads and holds 26 entries. A permission that is absent
 * from it gets null from get and is not requested at run time.
 */
package com.welbelix.permission.entity;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * 危险权限（需要动态申请的权限）与其所属权限组的对应表，不在表中的权限不做动态申请
 */
public class MkManifest {

    /**
     * A plain public mutable HashMap, so any caller can read it, or change it, for every other
     * user.
     */
    public static final Map<String, String> permissionGroup = new HashMap<String, String>();

    static {
        // Several permissions share one group value. For example, READ_CALENDAR and WRITE_CALENDAR
        // both map to CALENDAR, which lets lookups gather permissions by group.
        permissionGroup.put(Manifest.permission.READ_CALENDAR, Manifest.permission_group.CALENDAR);
        permissionGroup.put(Manifest.permission.WRITE_CALENDAR, Manifest.permission_group.CALENDAR);

        permissionGroup.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);

        permissionGroup.put(Manifest.permission.READ_CONTACTS, Manifest.permission_group.CONTACTS);
        permissionGroup.put(Manifest.permission.WRITE_CONTACTS, Manifest.permission_group.CONTACTS);
        permissionGroup.put(Manifest.permission.GET_ACCOUNTS, Manifest.permission_group.CONTACTS);

        permissionGroup.put(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION);
        permissionGroup.put(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission_group.LOCATION);

        permissionGroup.put(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE);

        permissionGroup.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.PHONE);
        // Manifest.permission fields are compile-time String constants and are inlined, so listing
        // permissions from newer Android releases adds no run-time API access on older devices.
        permissionGroup.put(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.CALL_PHONE, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.READ_CALL_LOG, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.WRITE_CALL_LOG, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.ADD_VOICEMAIL, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.USE_SIP, Manifest.permission_group.PHONE);
        permissionGroup.put(Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission_group.PHONE);

        permissionGroup.put(Manifest.permission.BODY_SENSORS, Manifest.permission_group.SENSORS);

        permissionGroup.put(Manifest.permission.SEND_SMS, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.RECEIVE_SMS, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.READ_SMS, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission_group.SMS);
        permissionGroup.put(Manifest.permission.RECEIVE_MMS, Manifest.permission_group.SMS);

        // Both storage permissions map to STORAGE, as with the other multi-permission groups
        // above.
        permissionGroup.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        permissionGroup.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
    }
}
