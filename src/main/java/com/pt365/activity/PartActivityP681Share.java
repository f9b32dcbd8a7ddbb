/*
 * Entry screen for paid invitations; its two buttons open PartActivityP683ShareUser or
 * PartActivityP682ShareDelivery.
 */
package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p6_8_1_inviter)
public class PartActivityP681Share extends BaseActivity {

    @ViewInject(R.id.invitationknight)
    private Button knightBtn;
    @ViewInject(R.id.invitationuser)
    private Button userBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("有偿邀请");
    }

    /**
     * xUtils binds this one handler to both buttons by id; the switch picks the screen to start,
     * and any other id does nothing.
     */
    @Event(value = {R.id.invitationuser, R.id.invitationknight}, type = View.OnClickListener.class)
    private void onInvitionClick(View view) {
        switch (view.getId()) {
            case R.id.invitationuser:
                startActivity(new Intent(this, PartActivityP683ShareUser.class));
                break;
            case R.id.invitationknight:
                startActivity(new Intent(this, PartActivityP682ShareDelivery.class));
                break;
        }
    }
}
