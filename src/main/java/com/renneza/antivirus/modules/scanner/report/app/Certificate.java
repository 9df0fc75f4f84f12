/*
 * Holds one signing certificate of an app, as the raw Signature and its parsed X509Certificate,
 * both assigned from outside. It derives digests, names and validity dates from them. Each getter
 * catches failures, including a null field, and falls back to "" for digests and names or to the
 * current time for dates.
 */
package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;

public class Certificate {

    public X509Certificate x509Certificate;
    public Signature signature;

    public String sha1;
    public String md5;
    public String sha256;
    public String sha512;

    public String subject;
    public String issuer;
    public String serialNumber;

    /**
     * Digests the raw signature bytes rather than the parsed certificate and returns lowercase
     * hex. An unknown algorithm name or a null signature yields "".
     */
    public final String getHexDigest(String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(signature.toByteArray());
            return Hex.encodeHexString(digest);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";
    }

    /**
     * The first call fixes the cached string, so a later call with the other removeSpaces value
     * still returns the form built by the first call.
     */
    public final String getIssuer(boolean removeSpaces) {
        if (issuer == null) {
            try {
                if (removeSpaces) issuer = x509Certificate.getIssuerDN().toString().replace(" ", "");
                else issuer = x509Certificate.getIssuerDN().toString();
            } catch (Exception ignored) {
                this.issuer = "";
            }
        }
        return issuer;
    }

    public final Date getExpiryDate() {
        try {
            return x509Certificate.getNotAfter();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return new Date();
    }

    public final Date getValidFromDate() {
        try {
            return x509Certificate.getNotBefore();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return new Date();
    }

    /**
     * Follows the same first-call caching rule as getIssuer.
     */
    public final String getSubject(boolean removeSpaces) {
        if (subject == null) {
            try {
                if (removeSpaces) subject = x509Certificate.getSubjectDN().toString().replace(" ", "");
                else subject = x509Certificate.getSubjectDN().toString();
            } catch (Exception ignored) {
                this.subject = "";
            }
        }
        return subject;
    }
}
