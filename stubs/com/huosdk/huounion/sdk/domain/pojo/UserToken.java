/*
 * Stand-in for com.huosdk.huounion.sdk.domain.pojo.UserToken of the HuoUnion (aiwan channel) SDK,
 * which no registry serves: the signed-in member's id and token as the adapter reads them.
 */
package com.huosdk.huounion.sdk.domain.pojo;

public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}
