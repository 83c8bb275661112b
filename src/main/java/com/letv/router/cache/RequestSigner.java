/*
 * Builds request signatures in two ways. sign returns a hex HMAC-SHA1 over a newline-joined string
 * of method, URI, body MD5, content type and sorted query pairs. buildQueryString builds a
 * timestamped query and appends the MD5 of that query followed directly by the secret. Both use
 * the toHex and join helpers and return "" when a digest algorithm is unavailable.
 */
package com.letv.router.cache;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Gives two lowercase hex digits per byte, high nibble first; byte 0x3F gives "3f" and a
     * 16-byte MD5 gives 32 characters. Masking before the unsigned shift keeps negative bytes in
     * range: -1 gives indices 15 and 15, "ff".
     */
    protected static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Puts glue only between elements: ["a","b"] with "&" gives "a&b", and an empty iterable gives
     * "".
     */
    protected static String join(Iterable<String> parts, String glue) {
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (String p : parts) {
            if (start) {
                start = false;
            } else {
                sb.append(glue);
            }
            sb.append(p);
        }
        return sb.toString();
    }

    public static String sign(String secret, String httpMethod, String uri, byte[] body, String contentType, Map<String, String[]> queryParams) {
        try {
            String bodyMd5 = "";
            // A null or empty body leaves bodyMd5 as "", so its line in the signed string is
            // blank.
            if (body != null && body.length != 0) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(body);
                bodyMd5 = toHex(md.digest());
            }

            String queryString = "";
            if (queryParams != null) {

                // Whole "key=value" strings are sorted, so map and array order do not matter and
                // exact duplicate pairs collapse into one; {b:[2], a:[3,1]} gives "a=1&a=3&b=2".
                SortedSet<String> sortedParams = new TreeSet<String>();
                for (String key : queryParams.keySet()) {
                    for (String v : queryParams.get(key)) {
                        sortedParams.add(key + "=" + v);
                    }
                }

                queryString = join(sortedParams, "&");
            }

            String pendingSignature = httpMethod + "\n" + uri + "\n" + bodyMd5 + "\n" + contentType + "\n" + queryString;
            RouterLog.info("Sign", pendingSignature);
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            byte[] rawHmac = mac.doFinal(pendingSignature.getBytes());
            return toHex(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            RouterLog.warn("Signature", e);
            return "";
        } catch (InvalidKeyException e) {
            RouterLog.warn("Signature", e);
            return "";
        }
    }
    
    /**
     * Produces "_ak=<appKey>&_time=<ms>&<apiMethod>&_sign=<md5>", leaving out the _ak part or the
     * apiMethod part when empty. The MD5 covers the query before _sign is added, with the secret
     * appended directly and no separator.
     */
    public static String buildQueryString(String appKey, String secret, String apiMethod) {
        
        if (TextUtils.isEmpty(apiMethod)) {
            apiMethod = "";
        }
     
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(appKey)) {
            sb.append("_ak=").append(appKey);
            sb.append("&");
        }
        sb.append("_time=").append(System.currentTimeMillis());
        if(!TextUtils.isEmpty(apiMethod)) {
            sb.append("&");
            sb.append(apiMethod);
        }
        
        String signedQuery = null;
        try {
            String signature = "";
            byte[] bbody = (sb.toString() + secret).getBytes();
            if (bbody != null && bbody.length != 0) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(bbody);
                signature = toHex(md.digest());
            }
            sb.append("&");
            sb.append("_sign=").append(signature);
            signedQuery = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            RouterLog.warn("Signature", e);
            signedQuery = "";
        }
        
        return signedQuery;
    }
}
