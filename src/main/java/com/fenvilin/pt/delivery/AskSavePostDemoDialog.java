/*
 * Asks whether to save and stores the answer in saveType for the caller to read after the dialog
 * closes. Tapping save sets 1, tapping don't-save sets 2, and cancel leaves the value unchanged.
 * Each of the three buttons dismisses the dialog.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public final class AskSavePostDemoDialog extends BaseDialog {
    /**
     * Stays -1 until a save button is tapped; cancel never resets it, so a reused instance keeps
     * its earlier answer.
     */
    private int saveType = -1;

    public AskSavePostDemoDialog(Context context) {
        super(context);
    }

    public final int getSaveType() {
        return this.saveType;
    }

    public final void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_ask_save_post_demo);
        this.setupWindow(false, 80);
        ClickBinder.bindClick(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (view.getId()) {
                case R.id.tv_ask_notSave:
                    AskSavePostDemoDialog.this.setSaveType(2);
                    break;
                case R.id.tv_ask_save:
                    AskSavePostDemoDialog.this.setSaveType(1);
                    break;
                default:
                    break;
                }

                // The dismiss comes after the switch, so all three buttons close the dialog, and
                // saveType is already set when dismiss listeners run.
                AskSavePostDemoDialog.this.dismiss();
            }
        }, new View[]{this.findViewById(R.id.tv_ask_save), this.findViewById(R.id.tv_ask_notSave), this.findViewById(R.id.tv_ask_cancel)});
    }
}
