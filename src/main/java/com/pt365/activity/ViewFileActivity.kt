/*
 * Shows the file named by the "filePath" intent extra in a TbsReaderView that fills the
 * layout_viewFile_parent container. The text after the last dot is passed to preOpen, and the file
 * is opened only if that returns true. The reader is stopped before the activity is destroyed.
 */
package com.pt365.activity

import android.os.Bundle
import android.os.Environment
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.fenvilin.pt.delivery.BaseActivity
import com.fenvilin.pt.delivery.R
import com.tencent.smtt.sdk.TbsReaderView

class ViewFileActivity : BaseActivity(), TbsReaderView.ReaderCallback {

    private lateinit var readView : TbsReaderView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_file)
        initTitle_V2("查看文件")


        readView = TbsReaderView(this,this)
        val fileParent = findViewById<LinearLayout>(R.id.layout_viewFile_parent)
        fileParent.addView(readView, LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        var filePath = intent.getStringExtra("filePath")
        // With no dot, lastIndexOf gives -1, so pos is 0 and the whole path is passed as the type;
        // "a/b.pdf" gives "pdf".
        val pos = filePath.lastIndexOf(".") + 1
        val file = filePath.substring(pos)
        if (readView.preOpen(file,false)) {
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            // The external storage root is passed to the reader as tempPath.
            val file1 = Environment.getExternalStorageDirectory()
            bundle.putString("tempPath", file1.path)
            readView.openFile(bundle)
        }

    }

    override fun onDestroy() {
        readView.onStop()
        super.onDestroy()
    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {

    }
}
