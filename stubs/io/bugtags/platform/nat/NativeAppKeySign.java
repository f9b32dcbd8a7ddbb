// Stand-in for Bugtags' native app-key signer io.bugtags.platform.nat.NativeAppKeySign (a native library, not served).
// The native transform is not available; the key is handed back as it is.
package io.bugtags.platform.nat;

public class NativeAppKeySign {

    public static String encrypt(String appKey) {
        return appKey;
    }
}
