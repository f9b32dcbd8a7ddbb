/*
 * Lets the user step through a list of image paths from the launching intent, cropping each one or
 * skipping it, and returns the collected paths to the caller. onCreate reads the paths, the
 * viewport ratio and the circle-preview flag, then hands them to the pager adapter. Confirm runs
 * SaveCropImageTask, which writes the cropped bitmap to cacheDir off the main thread and then
 * calls nextPage. Give-up calls nextPage with the original path. nextPage appends the path and
 * either moves the pager forward or, on the last page, sets result 1000 with the list and
 * finishes.
 */
package com.pt365.cropimage

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.lyft.android.scissors.CropView
import com.fenvilin.pt.delivery.BaseActivity
import android.support.v4.content.ContextCompat
import com.fenvilin.pt.delivery.CropImagePagerAdapter
import com.fenvilin.pt.delivery.R
import com.fenvilin.pt.delivery.StatusBarUtil
import kotlinx.android.synthetic.main.activity_crop_image.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class CropImageActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds one entry per page handled, in page order: the cropped file path, the original path
     * when skipped, or an empty string when saving failed.
     */
    private var cropImagePathList = ArrayList<String>()
    private lateinit var cropImagePagerAdapter: CropImagePagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        StatusBarUtil.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.white),
            0f
        )
        StatusBarUtil.setTranslucentStatus(this)

        val pathList = intent.getStringArrayListExtra("pathList")
        val viewportRatio = intent.getFloatExtra("viewportRatio", 1f)
        val needCirclePreview = intent.getBooleanExtra("needCirclePreview", false)
        view_cropImage_avatar.visibility = if (needCirclePreview) View.VISIBLE else View.GONE
        cropImagePagerAdapter = CropImagePagerAdapter(this, viewportRatio, pathList)
        pager_cropImage.adapter = cropImagePagerAdapter
        // Shows "complete" when the first page is already the last one. For example, a single path
        // gives size 1, which equals currentItem 0 plus 1.
        if (cropImagePagerAdapter.paths.size == pager_cropImage.currentItem + 1) {
            btn_cropImage_confirm.text = getString(R.string.complete)
        } else {
            btn_cropImage_confirm.text = getString(R.string.crop_image)
        }
        bindListener()
        pager_cropImage.post {
            // 将放弃按钮放到裁剪框的下方
            val pageWidth = pager_cropImage.measuredWidth
            val pageHeight = pager_cropImage.measuredHeight
            // Measured sizes are only valid after layout, which is why this runs inside post. With
            // a 1080x1920 pager and ratio 1, the viewport size is 1080 and the top margin is
            // (1920-1080)/2+1080 = 1500, the bottom edge of a vertically centred viewport.
            val mViewportSize = pageWidth * viewportRatio
            val layoutParams = btn_cropImage_giveUp.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = ((pageHeight - mViewportSize) / 2 + mViewportSize).toInt()
            btn_cropImage_giveUp.layoutParams = layoutParams
        }
    }

    private fun bindListener() {
        btn_cropImage_cancel.setOnClickListener(this)
        btn_cropImage_confirm.setOnClickListener(this)
        btn_cropImage_giveUp.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cropImage_cancel -> finish()
            R.id.btn_cropImage_confirm -> {
                // pageViews is indexed by pager position, so this reads the CropView of the
                // visible page.
                val cv_item_cropImage: CropView = cropImagePagerAdapter.pageViews[pager_cropImage.currentItem]
                    .findViewById(R.id.img_item_cropImage)
                val currentItem = pager_cropImage.currentItem
                SaveCropImageTask(cv_item_cropImage, currentItem).execute()
            }
            R.id.btn_cropImage_giveUp -> {
                val currentPath = cropImagePagerAdapter.paths[pager_cropImage.currentItem]
                nextPage(currentPath)
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    private inner class SaveCropImageTask(private val cropView: CropView, private val currentItem: Int) : AsyncTask<Void?, String?, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            showLoading()
        }

        @SuppressLint("WrongThread")
        override fun doInBackground(vararg params: Void?): String {
            var stream: OutputStream? = null
            // The timestamp plus page index makes each save a new file name in cacheDir.
            val file = File(cacheDir, "cropped-" + System.currentTimeMillis() + "-" + currentItem + ".jpg")
            if (file.exists()) {
                Log.d("doInBackground", "==delete: ${file.delete()}")
            }
            try {
                stream = FileOutputStream(file, false)
                // Writes the crop as a JPEG at quality 80.
                cropView.crop()?.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                stream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                // The empty string still reaches nextPage and is appended as if it were a path.
                return ""
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return file.absolutePath
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            dismissLoading()
            // Runs on the main thread, so advancing the pager and setting the result happen after
            // the file is written.
            nextPage(result)
        }

    }

    private fun nextPage(path: String) {
        cropImagePathList.add(path)
        // Checked before advancing, so the last page's path is included in the returned list.
        if (cropImagePagerAdapter.paths.size == pager_cropImage.currentItem + 1) {
            val intent = Intent()
            intent.putStringArrayListExtra("cropImagePathList", cropImagePathList)
            setResult(1000, intent)
            finish()
        } else {
            pager_cropImage.currentItem = pager_cropImage.currentItem + 1
        }
        // Re-evaluated after the pager moves, so the label matches the new current page.
        if (cropImagePagerAdapter.paths.size == pager_cropImage.currentItem + 1) {
            btn_cropImage_confirm.text = getString(R.string.complete)
        } else {
            btn_cropImage_confirm.text = getString(R.string.crop_image)
        }
    }


    companion object {
        val CROP_IMAGE = 17
    }
}
