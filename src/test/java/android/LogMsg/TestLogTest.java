/*
 * Checks TestLog.verifyAPKSignature against a package installed in Robolectric's package manager
 * with one certificate: its hash must match, another hash must not, and a package that is not
 * installed does not match.
 */
package android.LogMsg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestLogTest {

  // Base64 of the SHA-1 of the certificate bytes 30 82 01 0a
  private static final String CERT_HASH = "1I0EJYwlD48kJOBSvqJyYiJZVkc=";

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PackageInfo game = new PackageInfo();
    game.packageName = "com.bririfen.google.gdseason";
    // A single signature, so the first certificate is the only one.
    game.signatures = new Signature[] { new Signature(new byte[] { 0x30, (byte) 0x82, 0x01, 0x0a }) };
    // Installed before TestLog.Init so the package is present when Init runs.
    shadowOf(activity.getPackageManager()).installPackage(game);
    TestLog.Init(activity);
  }

  @Test
  public void verifyAPKSignatureMatchesOnlyTheFirstCertificatesHash() {
    assertTrue(TestLog.verifyAPKSignature("com.bririfen.google.gdseason", CERT_HASH));
    // Same package with any other hash must give false.
    assertFalse(TestLog.verifyAPKSignature("com.bririfen.google.gdseason", "2jmj7l5rSw0yVb/vlWAYkK/YBwk="));
  }

  @Test
  public void verifyAPKSignatureIsFalseForAPackageNotInstalled() {
    assertFalse(TestLog.verifyAPKSignature("com.example.missing", CERT_HASH));
  }
}
