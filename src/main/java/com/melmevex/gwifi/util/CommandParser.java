/*
 * Expands server-sent URL templates. parseUrl first replaces the fixed placeholders with current
 * values, then repeatedly finds the innermost {func(args)}. parse splits that into a lowercased
 * name and string arguments, and run calls the public URLFunctions method with that name and that
 * many String parameters through reflection. Each result is spliced back into the URL, so nested
 * calls are evaluated from the inside out.
 */
package com.melmevex.gwifi.util;

import android.content.Context;

import com.melmevex.gwifi.base.manager.ConnectionManager;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器下发的地址模板：{name}、{time}、{gw_id}、{cloud_platform} 换成当前值，
 * {函数名(参数,...)} 换成 URLFunctions 里同名函数的结果（如 {gb_md5({name})}）
 */
public class CommandParser {

	/**
	 * Anchored at both ends: the whole string must be a name, then (, anything, then ). Spaces
	 * around these parts are allowed.
	 */
	private static final Pattern COMMAND_PATTERN = Pattern.compile("^\\s*(\\w+)\\s*\\((.*)\\)\\s*$");

	/** 最里层的 {函数(参数)}：参数里不再有花括号 */
	private static final Pattern URL_COMMAND_PATTERN = Pattern.compile("\\{(\\w+\\([^{}]*\\))\\}");

	/**
	 * Holds the lowercased method name and its string arguments, as built by parse.
	 */
	public static class ParsedCommand {
		private String methodName;
		private Object[] args;

		ParsedCommand(String methodName, Object[] args) {
			this.methodName = methodName;
			this.args = args;
		}

		public String getMethodName() {
			return methodName;
		}

		public Object[] getArgs() {
			return args;
		}
	}

	/**
	 * "aes_ecb_pkcs7(a,b)" 拆成函数名（小写）和字符串参数；不是这种形式时返回 null
	 */
	public static ParsedCommand parse(String command) {
		Matcher matcher = COMMAND_PATTERN.matcher(command);
		if (!matcher.matches()) {
			return null;
		}
		String argString = matcher.group(2);
		// A blank argument list gives no arguments. Otherwise the split keeps empty parts and the
		// spaces inside them: "f( a,b )" gives " a" and "b ", and "f(a,)" gives "a" and "".
		Object[] args = argString.trim().length() == 0 ? new Object[0] : argString.split(",", -1);
		// The name is lowercased, so only lowercase method names in URLFunctions can be reached.
		return new ParsedCommand(matcher.group(1).toLowerCase(), args);
	}

	public static String parseUrl(String url) {
		if (url == null) {
			return null;
		}
		// Plain placeholders are replaced before any function runs, so they can serve as function
		// arguments. {time} is in seconds, not milliseconds.
		url = url.replace("{name}", AppPreferences.getInstance().getUserName())
				.replace("{time}", String.valueOf(System.currentTimeMillis() / 1000))
				.replace("{gw_id}", ConnectionManager.getInstance().getGateway().getGwId())
				.replace("{cloud_platform}", AppPreferences.getInstance().getStationCloud());
		// Only innermost calls match, because the arguments may not contain braces.
		Matcher matcher = URL_COMMAND_PATTERN.matcher(url);
		while (matcher.find()) {
			url = url.substring(0, matcher.start()) + run(parse(matcher.group(1))) + url.substring(matcher.end());
			// The URL changed, so a new matcher is started. For "{f({g(x)})}", g(x) runs first,
			// and then f runs on its result.
			matcher = URL_COMMAND_PATTERN.matcher(url);
		}
		return url;
	}

	private static String run(ParsedCommand command) {
		try {
			// Every argument is typed as String, so only methods that take exactly that many
			// String parameters are found.
			Class<?>[] types = new Class<?>[command.getArgs().length];
			for (int i = 0; i < types.length; i++) {
				types[i] = String.class;
			}
			// getMethod finds only public methods. A call is made on a new URLFunctions instance
			// each time.
			Method method = URLFunctions.class.getMethod(command.getMethodName(), types);
			return String.valueOf(method.invoke(new URLFunctions(), command.getArgs()));
		} catch (Exception e) {
			GBLog.error("CommandParser:" + e.toString());
			return "";
		}
	}

	/**
	 * 附加到资讯地址后的用户参数
	 */
	public static String getUserParams(Context context) {
		// The user name is URL-encoded, and the gateway ID is added as it stands.
		return "&name=" + URLEncoder.encode(AppPreferences.getInstance().getUserName()) + "&gw_id="
				+ ConnectionManager.getInstance().getGateway().getGwId();
	}
}
