/*
 * Runs a key exchange with a server, then encrypts request parameters and decrypts responses with
 * the agreed AES key. Static helpers use RSA with a public key read from a string resource when
 * the class loads. After parseHandshakeResponse stores a 16-character key and the server's flags,
 * the URL, query, result and sequence methods act only while paramEncrypted is true. Instance
 * methods synchronize on the object and static ones on the class.
 */
package com.talvivex.android.libtc.network.security.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.talvivex.android.libtc.Strings;
import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.PublicKey;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHandshake {

    private String aesKey = "";

    private boolean paramEncrypted = false;
    /**
     * Filled from the handshake response. buildSequenceParam skips the sequence for any path found
     * anywhere inside this text.
     */
    private String blackActions = "";

    /**
     * Seeded from the response's randomNumber and incremented before each use.
     */
    private long sequenceNumber = 0;

    private static final String handshakeResource;
    static {
        // Resolved once, when the class is initialized, through WebApp.sharedInstance(). It is
        // used as the Base64 public key, with '!' and '-' standing in for '+' and '/'.
        handshakeResource = WebApp.sharedInstance().resFunc().getString(Strings.network_handshake_pb);
    }

    public NetworkHandshake() {
    }

    /**
     * Returns the RSA result as Base64 with '+' as '!' and '/' as '-'. An unparsable key or empty
     * input makes rsaEncrypt return null, which bytesToString turns into an empty string. Only a
     * thrown exception returns the input unchanged.
     */
    public static synchronized String encryptWithKey(String handshakeContent) {
        String result = handshakeContent;
        try {
            String base64Key = handshakeResource;
            base64Key = base64Key.replaceAll("!", "+");
            base64Key = base64Key.replaceAll("-", "/");

            PublicKey key = CryptoUtil.parsePublicKey(base64Key);
            byte[] encryptedData = CryptoUtil.rsaEncrypt(key, result);

            byte[] base64Data = CryptoUtil.base64Encode(encryptedData);
            result = CryptoUtil.bytesToString(base64Data);
            result = result.replaceAll("\\+", "!");
            result = result.replaceAll("/", "-");
        } catch (Exception e) {
            Log.e("Handshake", e.getMessage());
        }
        return result;
    }

    public static synchronized void appendEncryptedParams(StringBuilder builder, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }

        try {
            // Each pair is URL-decoded, and the name is written back decoded while the value is
            // replaced by its RSA form. A pair without '=' gets an empty value, so "a=1&b" becomes
            // "a=" plus the encrypted 1, then "&b=" (an empty value encrypts to an empty string).
            String[] nameAndValues = params.split("&");
            boolean first = true;
            for (String item : nameAndValues) {
                int location = item.indexOf("=");
                if (location < 0) {
                    item += "=";
                    location = item.length() - 1;
                }
                String key = URLDecoder.decode(item.substring(0, location), "UTF-8");
                String value = URLDecoder.decode(item.substring(location + 1), "UTF-8");

                if (!first) {
                    builder.append("&");
                }
                first = false;
                builder.append(key).append("=");
                builder.append(encryptWithKey(value));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
    }

    public static synchronized String decryptResponse(String string) {
        // Uses the __BUSINESS field when the input is JSON that has one, and the whole string
        // otherwise. If Base64 decoding fails, rsaDecrypt receives null and the method returns an
        // empty string.
        String base64Data = unwrapBusinessData(string);
        base64Data = base64Data.replaceAll("!", "+");
        base64Data = base64Data.replaceAll("-", "/");
        byte[] encryptedData = CryptoUtil.base64Decode(base64Data);

        String base64KeyData = handshakeResource;
        base64KeyData = base64KeyData.replaceAll("!", "+");
        base64KeyData = base64KeyData.replaceAll("-", "/");

        PublicKey key = CryptoUtil.parsePublicKey(base64KeyData);
        byte[] data = CryptoUtil.rsaDecrypt(key, encryptedData);
        return CryptoUtil.bytesToString(data);
    }

    private static String unwrapBusinessData(String string) {
        String result = string;
        try {
            JSONObject responseObject = new JSONObject(string);
            if (responseObject.has("__BUSINESS")) {
                result = responseObject.optString("__BUSINESS");
            }
        } catch (Exception ex) {
            // string may not be json
        }
        return result;
    }

    /**
     * 验证Key是否为16位
     */
    private boolean hasValidKey() {
        return aesKey.length() == 16;
    }

    /**
     * Builds {"step":5,"key":...} with 32 hex characters from a random UUID. It also sets aesKey
     * to six of those characters, which hasValidKey rejects, so the encrypting methods stay idle
     * until parseHandshakeResponse stores a 16-character key.
     */
    public synchronized String createHandshakeRequest() {
        String guid = UUID.randomUUID().toString();
        guid = guid.replace("-", "");
        aesKey = guid.substring(5, 11);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("step", 5);
            jsonObject.put("key", guid);
        } catch (JSONException e) {
            Log.e("NetworkHandshake", e.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * Returns an empty string on success. On failure it returns a message containing the current
     * key and the decrypted text.
     */
    public synchronized String parseHandshakeResponse(String string) {
        String result = "";

        String resultString = decryptResponse(string);

        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(resultString);
        } catch (JSONException jsonEx) {
            Logger.logException(jsonEx);
        }

        if (responseObject != null) {
            boolean passthrough = true;
            String key = "";
            int step = 0;

            // A top-level "step" marks a bare response. Otherwise step and key, plus the
            // encryption flag, black list and sequence seed, come from data.result, and the flags
            // keep their old values when data.result is missing.
            if (responseObject.has("step")) {
                passthrough = false;
                step = responseObject.optInt("step");
                key = responseObject.optString("key");
            }

            if (passthrough) {
                JSONObject respObj = responseObject.optJSONObject("data");
                if (respObj != null) {
                    JSONObject resultObj = respObj.optJSONObject("result");
                    if (resultObj != null) {
                        step = resultObj.optInt("step");
                        key = resultObj.optString("key");
                        
						this.paramEncrypted = resultObj.optString("paramEncryType")
								.equals("1");
						this.blackActions = resultObj
								.optString("blackActions");
						this.sequenceNumber = resultObj.optLong("randomNumber");
                    }
                }
            }
			// The key is the 16 characters starting at index step: with step 5 and a 32-character
			// key, indexes 5 to 20. A key that is too short leaves aesKey unchanged, and
			// hasValidKey then decides the result.
			if (step + 16 <= key.length())
				aesKey = key.substring(step, step + 16);

            if (!hasValidKey()) {
                result = "握手解密失败1, " + aesKey + "===" + resultString;
            }
        } else {
            result = "握手解密失败0, " + aesKey + "===" + resultString;
        }

        return result;
    }

    /**
     * 加密Url为字符串
     */
    public synchronized void appendEncryptedUrl(StringBuilder builder, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With a valid key, a URL with a query is rebuilt from protocol, host, explicit port and
        // path, followed by the encrypted query. A URL without a query is appended as is, and so
        // is any URL when encryption is off or the key is invalid. A malformed URL appends
        // nothing.
        if (paramEncrypted) {
            if (hasValidKey()) {
                try {
                    URL urlObj = new URL(url);

                    String query = urlObj.getQuery();
                    if (TextUtils.isEmpty(query)) {
                        builder.append(url);
                        return;
                    }

                    builder.append(urlObj.getProtocol()).append("://");
                    builder.append(urlObj.getHost());
                    if (urlObj.getPort() > 0) {
                        builder.append(":").append(urlObj.getPort());
                    }
                    builder.append(urlObj.getPath()).append("?");

                    appendEncryptedQuery(builder, query);
                } catch (MalformedURLException e) {
                    Logger.logException(e);
                }
            } else {
                Logger.debug("en url, key error, not 16, 没有握手成功信息.");
                builder.append(url);
            }
        } else {
            Logger.debug("No need request encrypt.");
            builder.append(url);
        }
    }

    /**
     * Unlike appendEncryptedUrl, appends nothing when encryption is off or the key is invalid.
     */
    public synchronized void appendEncryptedQuery(StringBuilder builder, String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (paramEncrypted) {
            if (hasValidKey()) {
                try {
                    String[] nameAndValues = query.split("&");
                    boolean first = true;
                    for (String item : nameAndValues) {
                        int location = item.indexOf("=");
                        if (location < 0) {
                            item += "=";
                            location = item.length() - 1;
                        }
                        String key = URLDecoder.decode(item.substring(0, location), "UTF-8");
                        String value = URLDecoder.decode(item.substring(location + 1), "UTF-8");

                        if (!first) {
                            builder.append("&");
                        }
                        first = false;
                        builder.append(key).append("=");
                        builder.append(CryptoUtil.aesEncrypt(value, aesKey));
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.logException(e);
                }
            } else {
                Logger.debug("en query, key error, not 16, 没有握手成功信息.");
            }
        } else {
            Logger.debug("No need request encrypt.");
        }

    }

    /**
     * 解密结果
     */
    public synchronized String decryptResult(String string) {
        // Returns the input unchanged unless encryption is on and the key is valid. In that case
        // the __BUSINESS payload, or the whole string, is AES-decrypted.
        String result = string;
        if (paramEncrypted) {
            if (hasValidKey()) {
                String payloadString = unwrapBusinessData(string);
                result = CryptoUtil.aesDecrypt(payloadString, aesKey);
            } else {
                Logger.debug("de, key error, not 16, 没有握手成功信息.");
            }
        } else {
            Logger.debug("No need result decrypt.");
        }

        return result;
    }

    /**
     * Drops a leading '/' from the path. It returns "" when the path occurs within blackActions,
     * and otherwise "sequence=" plus the next number AES-encrypted: a seed of 41 yields the
     * encryption of "42". Also returns "" when encryption is off or url is null.
     */
    public synchronized String buildSequenceParam(String url) {
        if (paramEncrypted) {
            if (url != null) {
                String keyUrl = url;
                if (keyUrl.startsWith("/")) {
                    keyUrl = keyUrl.substring(1);
                }

                if (blackActions.contains(keyUrl)) {
                    return "";
                } else {
                    sequenceNumber += 1;
                    String sequenceValue = CryptoUtil.aesEncrypt(String.valueOf(sequenceNumber), aesKey);
                    return "sequence=" + sequenceValue;
                }
            }
        }
        return "";
    }

}
