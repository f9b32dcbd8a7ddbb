package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pt365.activity.PartActivityP114MessageDetail;
import com.pt365.thirdPartSDK.PtPushService;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What reaches the app from outside: a push through its push service, a picture from the album picker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushServiceHandsThePayloadToTheNotifier() {
        // A first start with no payload must post nothing; the later get(0) relies on this list
        // being empty.
        ActivityStack.getStack().clear(); // screens of earlier tests (a sign-in screen on top ignores pushes)
        Robolectric.buildService(PtPushService.class, new Intent(app, PtPushService.class)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The payload is UTF-8 JSON bytes under a "message" object; pushTitle becomes the
        // notification title and pushMessage its text.
        byte[] payload = "{\"message\":{\"pushFlg\":\"4000\",\"pushTitle\":\"系统通知\",\"pushMessage\":\"今晚维护\"}}".getBytes(StandardCharsets.UTF_8);
        // Each start builds a new service instance; only the start id differs from the first call.
        Robolectric.buildService(PtPushService.class, new Intent(app, PtPushService.class).putExtra("payload", payload))
                .create().startCommand(0, 2);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("系统通知", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚维护", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is read from the PendingIntent's saved intent: the message detail screen,
        // with the message body as its "content" extra.
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PartActivityP114MessageDetail.class.getName(), target.getComponent().getClassName());
        assertEquals("今晚维护", target.getStringExtra("content"));
    }

    @Test
    public void albumPickerHandsTheSinglePictureOrTheCancel() {
        // Any set-up activity serves as the caller the picker starts the album screen from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        ImagePicker.PickCallback callback = new ImagePicker.PickCallback() {
            @Override
            public void onPicked(List<String> paths) {
                picked.addAll(paths);
            }

            @Override
            public void onCancel() {
                // Cancel is recorded as a marker so the final list shows both outcomes in call
                // order.
                picked.add("cancelled");
            }
        };
        ImagePicker.pickSingleImage(screen, callback);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), request.getComponent().getClassName());
        // Single-picture mode shows up only as the album's limit extra, which must be exactly 1.
        assertEquals(1, request.getIntExtra("KEY_INPUT_LIMIT_COUNT", 0));
        AlbumFile file = new AlbumFile();
        file.setPath("/sdcard/DCIM/a.jpg");
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(file);
        // The album's static result and cancel hooks are fired directly rather than driving its
        // screen.
        AlbumActivity.sResult.onAction(0, result);

        // A second pick is opened before cancelling, so the cancel belongs to a pick of its own.
        ImagePicker.pickSingleImage(screen, callback);
        AlbumActivity.sCancel.onAction(0, "");
        assertEquals("[/sdcard/DCIM/a.jpg, cancelled]", picked.toString());
    }
}
