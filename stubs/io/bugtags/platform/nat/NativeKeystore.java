// Stand-in for Bugtags' native keystore io.bugtags.platform.nat.NativeKeystore (a native library, not served). The native
// transform is not available; the stored text is handed back as it is.
package io.bugtags.platform.nat;

public class NativeKeystore {

    public static String fZ(String text) {
        return text;
    }
}
