/*
 * Static configuration: host pairs for production, test, pre-release and development environments,
 * a default host set, two extra error codes, and a table mapping SDK result codes to Chinese user
 * messages. The table is filled once by the static initializer when the class loads, and a
 * repeated key keeps the value of its last put.
 */
package com.quararex.woa;

import java.util.HashMap;
import java.util.Map;

public final class ServerConfig {
	/**
	 * Each host array has two slots, which here hold the same host twice.
	 */
	public static final String[] PROD_HOSTS = { "api.service.example", "api.service.example" };

	public static final String[] TEST_HOSTS = { "test.service.example",
			"test.service.example" };

	public static final String[] PREP_HOSTS = { "prep.service.example",
			"prep.service.example" };

	/**
	 * Unlike the other host arrays, this one is private and not final, so it can only be reached
	 * or reassigned inside this class.
	 */
	private static String[] DEV_HOSTS = { "192.168.90.22:10090",
			"192.168.90.22:10090" };

	/**
	 * This shares the PROD_HOSTS array object rather than copying it, so a write to an element
	 * through either name is seen through both.
	 */
	public static final String[] DEFAULT_HOSTS = PROD_HOSTS;

	/**
	 * Neither code has an entry in ERROR_MESSAGES below.
	 */
	public static final int[] ERROR_CODES = new int[] { -10256309, -10256310 };

	/**
	 * Raw HashMap keyed by boxed Integer codes with String values; a capacity of 0 just makes it
	 * grow as entries are added. A lookup with a Long key finds nothing, because Integer.equals
	 * rejects a Long.
	 */
	public static final Map ERROR_MESSAGES = new HashMap(0);
	static {
		// Code 0 is the success value, matching SdkResult.isSuccess.
		ERROR_MESSAGES.put(Integer.valueOf(0), "成功");
		ERROR_MESSAGES.put(Integer.valueOf(-10801001), "未知错误");
		ERROR_MESSAGES.put(Integer.valueOf(-10801002), "处理失败");
		ERROR_MESSAGES.put(Integer.valueOf(-10801003), "网络异常");
		ERROR_MESSAGES.put(Integer.valueOf(-10801011), "等待安全校验");
		ERROR_MESSAGES.put(Integer.valueOf(-10801021), "示例通行证登录中");
		ERROR_MESSAGES.put(Integer.valueOf(-10801004), "没有SIM卡");
		ERROR_MESSAGES.put(Integer.valueOf(-10801010), "需要密宝验证");
		ERROR_MESSAGES.put(Integer.valueOf(-10801020), "需要A8密宝验证");
		// The final put of this block replaces this text, so a lookup of this code never returns
		// it.
		ERROR_MESSAGES.put(Integer.valueOf(-10801030), "需要安全卡验证");
		ERROR_MESSAGES.put(Integer.valueOf(-10801005), "没有自动登录标识");
		ERROR_MESSAGES.put(Integer.valueOf(-10801006), "发送短信失败");
		ERROR_MESSAGES.put(Integer.valueOf(-10801101), "需要输入手机号码");
		ERROR_MESSAGES.put(Integer.valueOf(-10801102), "需要输入验证码");
		ERROR_MESSAGES.put(Integer.valueOf(-10801103),
				"请先使用通行证登录");
		ERROR_MESSAGES.put(Integer.valueOf(-10801099), "SDK没有初始化");
		ERROR_MESSAGES.put(Integer.valueOf(-10801007),
				"请先使用本机号码登录");
		ERROR_MESSAGES.put(Integer.valueOf(-10801008),
				"其他服务正在运行,请稍候重试");
		ERROR_MESSAGES.put(Integer.valueOf(-10801104), "需要输入通行证");
		ERROR_MESSAGES.put(Integer.valueOf(-10801009),
				"SIM卡所属运营商不是国内的");
		ERROR_MESSAGES.put(Integer.valueOf(-10801012), "超时");
		ERROR_MESSAGES.put(Integer.valueOf(-10801013), "SIM卡无效");
		ERROR_MESSAGES.put(Integer.valueOf(-10801014),
				"网络运营商不是国内的");
		ERROR_MESSAGES.put(Integer.valueOf(-10801015),
				"SIM卡不是国内的");
		ERROR_MESSAGES.put(Integer.valueOf(-10801016),
				"无法上行短信");
		ERROR_MESSAGES.put(Integer.valueOf(-10801017), "被取消");
		ERROR_MESSAGES.put(Integer.valueOf(-10801603),
				"应用程序禁止发送短信");
		ERROR_MESSAGES.put(Integer.valueOf(-10801303),
				"手机没有联网");
		// Codes -10801304 through -10801307 all map to this same text, so the message alone cannot
		// tell them apart.
		ERROR_MESSAGES.put(Integer.valueOf(-10801304),
				"网络连接异常，请检测您的网络是否连接正常");
		ERROR_MESSAGES.put(Integer.valueOf(-10801305),
				"网络连接异常，请检测您的网络是否连接正常");
		ERROR_MESSAGES.put(Integer.valueOf(-10801306),
				"网络连接异常，请检测您的网络是否连接正常");
		ERROR_MESSAGES.put(Integer.valueOf(-10801307),
				"网络连接异常，请检测您的网络是否连接正常");
		ERROR_MESSAGES.put(Integer.valueOf(-10801308),
				"wifi连接异常,请检测你的网络");
		ERROR_MESSAGES.put(Integer.valueOf(-10801019),
				"已经有其他服务在运行,请稍候再试");
		ERROR_MESSAGES.put(Integer.valueOf(-10801022),
				"已经存在自动登录标识");
		ERROR_MESSAGES.put(Integer.valueOf(-10801023), "参数无效");
		ERROR_MESSAGES.put(Integer.valueOf(-10801024),
				"无法读取短信内容");
		ERROR_MESSAGES.put(Integer.valueOf(-10801025),
				"自动登录标识被清除");
		ERROR_MESSAGES.put(Integer.valueOf(-10801026),
				"快速登录执行sessionid回调当前type未知");
		ERROR_MESSAGES.put(Integer.valueOf(-10801027),
				"快速登录执行ekey回调当前type未知");
		ERROR_MESSAGES.put(Integer.valueOf(-10801028),
				"快速登录执行ecard回调当前type未知");
		ERROR_MESSAGES.put(Integer.valueOf(-10801029),
				"sessionid生成失败");
		// replaces the earlier message stored under the same code
		ERROR_MESSAGES.put(Integer.valueOf(-10801030),
				"应用不符合体验账号的要求");
	}
}
