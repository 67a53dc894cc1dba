/*
 * Checked exception for failed API calls that carries a kind code, TYPE_NETWORK or TYPE_DATA,
 * along with the message and an optional cause; MSG_DATA_FORMAT and MSG_INVALID_DATA are
 * ready-made messages for the data case.
 */
package com.quarilia.mit_atrade.commons.exception;

/**
 * 接口调用异常：网络请求失败，或服务器返回的数据不符合约定。
 */
public class ApiException extends Exception
{

	private static final long serialVersionUID = 1L;

	/** 网络异常：连接、读写失败或 HTTP 状态不是 200 */
	public static final int TYPE_NETWORK = 1;
	/** 数据异常：返回的数据不符合约定格式 */
	public static final int TYPE_DATA = 2;

	/** 返回数据格式不正确 */
	public static final String MSG_DATA_FORMAT = "返回数据格式不正确";
	/** 返回数据无效 */
	public static final String MSG_INVALID_DATA = "返回数据无效";

	/** 异常类型，TYPE_NETWORK 或 TYPE_DATA */
	private final int type;

	public ApiException(int type, String message)
	{
		super(message);
		this.type = type;
	}

	public ApiException(int type, String message, Throwable cause)
	{
		super(message, cause);
		this.type = type;
	}
}
