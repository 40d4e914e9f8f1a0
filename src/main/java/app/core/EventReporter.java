/*
 * Static helpers that send named analytics events through ReportHandler.onCoreEvent, each with a
 * map of string parameters. Numbers are turned into strings with String.valueOf, and events that
 * carry no data send an empty map.
 */
package app.core;

import com.liquid.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

	public static void reportPageLeave(String pageId, long duration) {
		// 数据埋点
		Map<String, String> params = new HashMap<>();
		params.put("page_id", pageId);
		// The duration is sent as its decimal text, so 1500 becomes "1500". Its unit is whatever
		// the caller passes.
		params.put("duration", String.valueOf(duration));
		ReportHandler.onCoreEvent("b_leave_page", params);
	}

	public static void reportRegistrationComplete(String userId, int code) {
		// 数据埋点
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("code", String.valueOf(code));
		ReportHandler.onCoreEvent("complete_registration", params);
	}

	public static void reportRegister() {
		// 数据埋点
		ReportHandler.onCoreEvent("register", new HashMap<>());
	}

	public static void reportActivate() {
		ReportHandler.onCoreEvent("activate", new HashMap<>());
	}

	public static void reportCashOut(double amount, int code, String msg) {
		// 数据埋点
		Map<String, String> params = new HashMap<>();
		params.put("amount", String.valueOf(amount));
		params.put("code", String.valueOf(code));
		// The message is stored as given. HashMap accepts a null value here.
		params.put("message", msg);
		ReportHandler.onCoreEvent("cash_out", params);
	}

	public static void reportAppLaunch() {
		// 数据埋点
		ReportHandler.onCoreEvent("app_launch", new HashMap<>());
	}


}
