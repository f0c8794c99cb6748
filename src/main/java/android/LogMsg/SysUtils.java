/*
 * Hashes a byte array with SHA-1 and returns the digest as Base64 text, or null if hashing fails.
 */
package android.LogMsg;

import android.util.Base64;

import java.security.MessageDigest;

public class SysUtils {

    public static String Sha1(byte[] input)
    {
        String result;
        try
        {
            MessageDigest mDigest      = MessageDigest.getInstance("SHA-1");
            byte[]        result_bytes = mDigest.digest(input);
            // Base64.DEFAULT adds a trailing newline, which trim removes so the result matches a
            // bare hash string.
            result                     = Base64.encodeToString(result_bytes,Base64.DEFAULT).trim();
        }
        catch (Exception e)
        {
            result = null;
            e.printStackTrace();
        }

        return result;
    }

}
