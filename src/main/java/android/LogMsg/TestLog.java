/*
 * Keeps an Activity given to Init and uses its package manager to compare the SHA-1 Base64 hash of
 * a package's first signing certificate with an expected string. Init must run first.
 */
package android.LogMsg;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class TestLog {

    private static Activity _activityRef;

    public static void Init(Activity currentActivity)
    {
        _activityRef = currentActivity;
    }

    public static boolean verifyAPKSignature(String packagerContext, String checkHash)
    {
        boolean result;
        try
        {
            Signature sgn  = _activityRef.getPackageManager().getPackageInfo(packagerContext, PackageManager.GET_SIGNATURES).signatures[0];
            byte[] cert    = sgn.toByteArray();
            String cert_hash      = SysUtils.Sha1(cert);

            // A null hash from Sha1, or a null activity above, throws here, and the catch returns
            // false.
            if(!cert_hash.equals(checkHash))
            {
                result =  false;
            }
            else
            {
               result =  true;
            }

        }
        catch (Exception e)
        {
            result  =  false;
            e.printStackTrace();
        }

        return result;
    }

}
