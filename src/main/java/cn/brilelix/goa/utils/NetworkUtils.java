package cn.brilelix.goa.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.Locale;
import java.util.Map;

public class NetworkUtils {

    /**
     * The request arguments as JSON object text, so they can travel as one String extra and be
     * turned back into form fields by toRequestParams.
     */
    public static String toParams(Map<String, Object> args) {
        return JSON.toJSONString(args);
    }

    /**
     * Every top-level key of the JSON object text becomes one form field.
     */
    public static RequestParams toRequestParams(String json) {
        RequestParams params = new RequestParams();
        JSONObject object = JSON.parseObject(json);
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return params;
    }

    /**
     * For example 1536 gives "1.5 kB" with si and "1.5 KiB" without.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
