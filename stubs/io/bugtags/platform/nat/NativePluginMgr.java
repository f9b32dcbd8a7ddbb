// Stand-in for Bugtags' native plugin verifier io.bugtags.platform.nat.NativePluginMgr (a native library, not served).
// Without the native check no plugin id is verified.
package io.bugtags.platform.nat;

public class NativePluginMgr {

    public static boolean verifyId(String id) {
        return false;
    }
}
