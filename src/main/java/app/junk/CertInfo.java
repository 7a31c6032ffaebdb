package app.junk;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Certificate info added to scan request object.
 *
 */
public class CertInfo implements Serializable {

    public String issuer;
    /**
     * Seconds since the epoch when filled by PkgInfo.populateSha1.
     */
    public long notBefore;
    public long notAfter;
    public String serial;

    public CertInfo(){}

    public void setIssuer(String aIssuer) {
        issuer = aIssuer;
    }

    public void setNotBefore(long aNotBefore) {
        notBefore = aNotBefore;
    }

    public void setNotAfter(long aNotAfter) {
        notAfter = aNotAfter;
    }

    public void setSerial(String aSerial) {
        serial = aSerial;
    }

    /**
     * This is used for building scan request object.
     *
     * @return json representation of certificate string
     */
    @Override
    public String toString() {
        // Issuer and serial go inside quotes, escaped as JSON strings. The two dates are bare
        // numbers.
        return "{\"pem_issuer\":" + JSONObject.quote(String.valueOf(issuer)) + ","
                +"\"pem_serial\":" + JSONObject.quote(String.valueOf(serial)) + ","
                +"\"pem_start\":" + notBefore + ","
                +"\"pem_expire\":" + notAfter + "}";
    }

}
