/*
 * Builds small JSON reply strings by concatenation for success, error, status and codec results,
 * each with a quoted code field.
 */
package com.zalrevio.yunke.llhkb;

import org.json.JSONObject;

public class RNResultHelper {
    public static String getSuccessResult() {
        return getSuccessResult("0");
    }
    public static String getSuccessResult(String code) {
        // Values are placed between quotes exactly as given; only error messages are escaped.
        // Status results always carry code "0".
        return "{\"code\":\"" + code + "\"}";
    }

    public static String getErrorResult(String msg) {
        return getErrorResult("-1", msg);
    }

    public static String getErrorResult(String errorCode, String msg) {
        // Only msg goes through JSONObject.quote, which adds the quotes and escapes; a null msg
        // becomes the text "null" through String.valueOf.
        return "{\"code\":\"" + errorCode + "\",\"msg\":" + JSONObject.quote(String.valueOf(msg)) + "}";
    }

    public static String getStatusResult(String status) {
        return "{\"code\":\"0\",\"status\":\"" + status + "\"}";
    }

    public static String getStatusResult(int status) {
        // The int overload writes status as a bare JSON number, while the String overload quotes
        // it.
        return "{\"code\":\"0\",\"status\":" + status + "}";
    }

    public static String getVideoCodecType(String type) {
        return "{\"code\":\"0\",\"videoCodecType\":\"" + type + "\"}";
    }
}
