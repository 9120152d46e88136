/*
 * Maps the SDK's reply codes to fixed Chinese messages and looks up string resources by name. The
 * code table is filled once and only read afterwards. Resource lookups go through the current
 * Activity from AppSDK.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The message of each code the SDK replies with, and string resources looked up by name.
 */
public class StrUtils {
    /**
     * Filled only by the static block below.
     */
    private static final Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(0, "成功");
        messages.put(10000, "请求失败");
        messages.put(10002, "没有存储权限");
        messages.put(10003, "文件不存在或获取失败");
        messages.put(10007, "获取设备ID失败");
        messages.put(10008, "设置设备ID失败");
        messages.put(10011, "未安装微信");
        messages.put(10016, "登录失败");
        messages.put(10017, "用户关闭窗口");
        messages.put(10018, "没有缓存的登录信息");
        messages.put(10019, "验证码发送失败");
        messages.put(10028, "获取开关失败");
        messages.put(10032, "未安装QQ");
        messages.put(10046, "已有文件正在下载");
        messages.put(10048, "用户未登录");
        messages.put(10070, "正在获取旧UDID");
        messages.put(10081, "创建订单失败");
        messages.put(10082, "订单号或金额错误");
        messages.put(10083, "已有支付正在进行");
        messages.put(10085, "创建订单返回为空");
        messages.put(10092, "支付失败");
        messages.put(10095, "文件路径不合法");
        messages.put(10096, "获取公告失败");
        messages.put(10097, "已有分享正在进行");
        messages.put(10098, "没有要申请的权限");
        messages.put(10099, "权限被拒绝");
        messages.put(10100, "登录已失效");
        messages.put(10101, "初始化失败");
        messages.put(10103, "没有该分享类型的配置");
        messages.put(10104, "没有可用的分享方式");
        messages.put(10105, "分享配置为空");
        messages.put(10107, "登录请求失败");
        messages.put(10112, "图片保存失败");
    }

    /**
     * A code missing from the table gets the generic unknown-error message.
     */
    public static String getString(int code) {
        String message = messages.get(code);
        return message != null ? message : "未知错误";
    }

    public static String getResourceString(String name) {
        Activity activity = AppSDK.getInstance().getActContext();
        // getIdentifier returns 0 when no string resource has that name; the name itself is then
        // returned.
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id == 0 ? name : activity.getString(id);
    }
}
