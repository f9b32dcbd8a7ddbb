// Stand-in for Bugtags' own report screen com.bugtags.library.BugtagsActivity (Bugtags library, not served).
package com.bugtags.library;

import android.app.Activity;

/**
 * The screen the floating button opens to edit and send a report; the service behind it is not
 * served, so it shows nothing of its own.
 */
public class BugtagsActivity extends Activity {
}
