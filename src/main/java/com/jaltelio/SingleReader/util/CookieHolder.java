package com.jaltelio.SingleReader.util;

import android.webkit.CookieManager;

/**
 * 获取保存在CookieManager内的Cookie
 */
public final class CookieHolder {
    /**
     * When non-empty, this takes priority over CookieManager.
     */
    public static String cookie;

    /**
     * 优先返回已保存的Cookie，否则从CookieManager读取
     *
     * @return CookieInfo
     */
    public static String getCookie() {
        String cookies;
        if (cookie == null || cookie.length() <= 0) {
            try {
                // On any failure an empty string is returned. CookieManager itself may also return
                // null.
                cookies = CookieManager.getInstance().getCookie("bookstore.example");
            } catch (Exception e) {
                cookies = "";
                e.printStackTrace();
            }
        } else {
            cookies = cookie;
        }
        return cookies;
    }
}
