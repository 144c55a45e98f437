/*
 * Keeps cookies in memory for a CookieManager, grouped under a key built from the request host
 * alone. All methods synchronize on the store. Reads drop expired cookies as they meet them. get
 * also returns cookies from other keys whose domain attribute matches the requested host.
 */
package com.talvivex.android.libtc.network.security;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryCookieStore implements CookieStore {

    private final Map<URI, List<HttpCookie>> cookieMap = new HashMap<URI, List<HttpCookie>>();

    private URI normalizeUri(URI uri) {
        if (uri != null) {
            try {
                return new URI("http", uri.getHost(), null, null);
            } catch (URISyntaxException e) {
                return uri;
            }
        } else {
            return null;
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie != null) {
            uri = normalizeUri(uri);
            List<HttpCookie> cookies = cookieMap.get(uri);
            if (cookies == null) {
                cookies = new ArrayList<HttpCookie>();
                cookieMap.put(uri, cookies);
            } else {
                // Removing first replaces an equal cookie (HttpCookie equality compares name,
                // domain and path) with the new one, so each list holds one entry per cookie.
                cookies.remove(cookie);
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri != null) {
            List<HttpCookie> rt = new ArrayList<HttpCookie>();

            List<HttpCookie> cookies = cookieMap.get(uri);
            if (cookies != null) {
                Iterator<HttpCookie> i = cookies.iterator();
                while (i.hasNext()) {
                    HttpCookie c = i.next();
                    if (c.hasExpired()) {
                        i.remove();
                    } else {
                        rt.add(c);
                    }
                }
            }

            // Scans every other key. A cookie whose domain attribute matches the host is added
            // once, and expired ones met here are removed from their lists.
            for (Map.Entry<URI, List<HttpCookie>> entry : cookieMap.entrySet()) {
                if (uri.equals(entry.getKey())) {
                    continue;
                }

                List<HttpCookie> lstCookies = entry.getValue();
                Iterator<HttpCookie> it = lstCookies.iterator();
                while (it.hasNext()) {
                    HttpCookie ck = it.next();
                    if (HttpCookie.domainMatches(ck.getDomain(), uri.getHost())) {
                        if (ck.hasExpired()) {
                            it.remove();
                        } else {
                            if (!rt.contains(ck))
                                rt.add(ck);
                        }
                    }
                }
            }
            // The result is an unmodifiable snapshot. A null uri gives an empty list.
            return Collections.unmodifiableList(rt);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> rt = new ArrayList<HttpCookie>();

        for (List<HttpCookie> lstCookies : cookieMap.values()) {
            Iterator<HttpCookie> it = lstCookies.iterator();
            while (it.hasNext()) {
                HttpCookie ck = it.next();
                if (ck.hasExpired()) {
                    it.remove();
                } else {
                    if (!rt.contains(ck))
                        rt.add(ck);
                }
            }
        }
        return Collections.unmodifiableList(rt);
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<URI>(cookieMap.keySet());
        // Leaves out the null key, which add creates for a null uri.
        uris.remove(null);
        return Collections.unmodifiableList(uris);
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (cookie != null) {
            uri = normalizeUri(uri);
            List<HttpCookie> cookies = cookieMap.get(uri);
            if (cookies == null)
                return false;
            else
                return cookies.remove(cookie);
        } else {
            return false;
        }
    }

    @Override
    public synchronized boolean removeAll() {
        // True whenever any key existed, even if its cookie list was empty.
        boolean ret = !cookieMap.isEmpty();
        cookieMap.clear();

        return ret;
    }
}
