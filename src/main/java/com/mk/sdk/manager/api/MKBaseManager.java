package com.mk.sdk.manager.api;

/**
 * 管理器基类：MKUsersManager 和 MKPayManager 的全部接口都是静态方法，各自组装请求、签名并发送。
 */
public class MKBaseManager {
}
