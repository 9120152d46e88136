/*
 * In-memory OkHttp cookie jar: responses add or replace cookies, and requests get the stored
 * cookies that match the URL and have not expired. Both methods lock the instance, so the shared
 * list is never changed by two calls at once.
 */
package com.lanbero.gamesdk.common.network.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory for the life of the process.
 */
public class CookiesManager implements CookieJar {
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie c : list) {
            // A cookie with the same name, domain and path replaces the stored one.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // e.g. a new "sid" for example.com at "/" removes the stored one, while the same
                // name at another path is kept.
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    it.remove();
                }
            }
            cookies.add(c);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            // Expired cookies are removed only here, when a request asks for cookies, so they can
            // stay in the list until then.
            if (c.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }
}
