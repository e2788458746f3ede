/*
 * Pairs an SSL certificate with error flag bits and reports the highest flag set.
 */
package android.net.ssl;

import android.net.http.SslCertificate;

public class SslErrorInfo {
    SslCertificate certificate;
    int errorBits = 0;

    public SslCertificate getCertificate() {
        return certificate;
    }

    /**
     * Scans from bit 3 down, so 0b0110 gives 2; zero, or only higher bits set, gives 0.
     */
    public int getPrimaryError() {
        if (errorBits != 0) {
            int i = 3;
            while (i >= 0) {
                if ((errorBits & (1 << i)) != 0) {
                    return i;
                }
                i--;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "primary error: " + getPrimaryError() + " certificate: " + getCertificate();
    }
}
