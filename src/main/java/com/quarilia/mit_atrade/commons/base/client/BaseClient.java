package com.quarilia.mit_atrade.commons.base.client;

/**
 * 请求客户端基类。RequestClient 继承它；请求都经 RequestClient 的静态方法发出，基类不带成员。
 */
public class BaseClient
{
}
