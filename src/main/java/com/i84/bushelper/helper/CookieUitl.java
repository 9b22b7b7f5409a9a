/*
 * Reads cookies from OkGo's shared cookie store to pull out login tokens. getCookie joins the
 * CASTGC values whose domain appears in the given url. getSession returns the JSESSIONID value.
 */
package com.i84.bushelper.helper;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Cookie;

public class CookieUitl {

    public static  String getCookie(String url) {
        List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.name();
            String cookieValue = cookie.value();
            if (TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieValue)) {
                continue;
            }
            // The match is a substring test of url against the cookie domain. If several CASTGC
            // cookies match, their values are joined with no separator. Cookies with an empty name
            // or value are skipped before this test.
            if (cookieName.equalsIgnoreCase("CASTGC") && url.contains(cookie.domain()))
                sb.append(cookieValue);
        }
        // 不输出Cookie的值，只输出长度
        Log.e("cookie", "CASTGC length: " + sb.length());
        return  sb.toString();
    }


    /**
     * 获取Cookie中sessionId
     *
     * @return 返回Cookie中sessionId
     */
    public static  String getSession() {
        List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie();

        // The result stays "session" only when StringHelper.isNotNull rejects the list. Otherwise
        // it is reset to an empty string and stays empty if no JSESSIONID cookie exists.
        String cookie_result = "session";
        if (StringHelper.isNotNull(cookies)) {
            cookie_result = "";
            for (Cookie cookie : cookies) {
                // If several JSESSIONID cookies exist, the last one in store order wins.
                if (cookie.name().equals("JSESSIONID")) {
                    cookie_result = cookie.value();
                }
            }
        }
        return cookie_result;

    }
}
