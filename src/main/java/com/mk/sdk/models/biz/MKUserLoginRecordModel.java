package com.mk.sdk.models.biz;

/**
 * 用户登录记录：MKUsersManager.addUser 只打开数据库，不读写它的内容。
 */
public class MKUserLoginRecordModel {
}
