/*
 * Shows a list of UploadImageBean entries as image tiles in a RecyclerView. An entry with neither
 * a local path nor a remote url is an add tile that shows the take-photo icon. Local images load
 * through Glide and show a progress bar until hasComplete is set, while url-only entries load
 * through ApiRequests.loadImage. Tapping the add tile passes the filled entries to the listener,
 * and tapping a filled tile opens the large-image browser. Deleting an entry cancels its
 * unfinished upload, removes it and keeps an add tile at the end.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pt365.common.bean.UploadImageBean;
import com.pt365.utils.BrowseImageUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter {


    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_ADD = 2;

    private Context context;
    private List<UploadImageBean> images;
    private OnPathsSelectedListener listener;

    public interface OnPathsSelectedListener {

        void onPathsSelected(ArrayList<String> paths);

    }

    public UploadImageAdapter(Context context, List<UploadImageBean> images,
                              OnPathsSelectedListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every view type inflates the same item_upload_image layout, so the viewType argument does
     * not change the holder.
     */
    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_upload_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public void bindItem(final ImageViewHolder holder, int position) {
        UploadImageBean uploadImage = images.get(position);
        // Neither field is set, so this is the add tile: it shows the camera icon and hides the
        // delete button and progress bar.
        if (TextUtils.isEmpty(uploadImage.path) && TextUtils.isEmpty(uploadImage.url)) {
            holder.imageView.setImageResource(R.drawable.ic_btn_take_photo);
            holder.deleteButton.setVisibility(View.GONE);
            holder.progreeView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(uploadImage.path)) {
            // The memory and disk caches are skipped, so the local file is decoded again on each
            // bind.
            Glide.with(context).load(uploadImage.path).skipMemoryCache(true).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imageView);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The progress bar stays visible with the bean's progress value until the upload marks
            // hasComplete.
            if (!uploadImage.hasComplete) {
                holder.progreeView.setVisibility(View.VISIBLE);
                holder.progreeView.setProgress(uploadImage.progress);
            } else {
                holder.progreeView.setVisibility(View.GONE);
            }
        } else {
            ApiRequests.loadImage(context, holder.imageView, uploadImage.url, R.drawable.ic_default_img);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void bindItemPayloads(final ImageViewHolder holder, int position, List<Object> payloads) {
        // A full bind runs when DensityUtils.isEmpty reports no payloads. A notification that
        // carries a payload updates only the progress bar, so the image is not reloaded on every
        // progress tick.
        if (DensityUtils.isEmpty(payloads)) {
            bindItem(holder, position);
        } else {
            UploadImageBean videoImage = images.get(position);
            if (!videoImage.hasComplete) {
                holder.progreeView.setVisibility(View.VISIBLE);
                holder.progreeView.setProgress(videoImage.progress);
            } else {
                holder.progreeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The framework calls this overload for every bind, so the two-argument onBindViewHolder
        // is reached only through bindItemPayloads.
        bindItemPayloads((ImageViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items.
        return images == null ? 0 : images.size();
    }

    public List<UploadImageBean> getImages() {
        return images;
    }

    /**
     * An entry counts as still uploading when it has a local path but no url yet. The add tile has
     * neither field, so it does not block the result. An empty list returns true.
     */
    public boolean isAllUploaded() {
        for (UploadImageBean uploadImage : images) {
            if (!TextUtils.isEmpty(uploadImage.path) && TextUtils.isEmpty(uploadImage.url))
                return false;
        }
        return true;
    }

    /**
     * Returns urls in list order, skipping the add tile and any entry whose upload has not
     * produced a url.
     */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        for (UploadImageBean uploadImage : images) {
            if (!TextUtils.isEmpty(uploadImage.url)) {
                urls.add(uploadImage.url);
            }

        }
        return urls;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageButton deleteButton;
        private ProgressBar progreeView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_uploadImage_item);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btn_uploadImage_del);
            progreeView = (ProgressBar) itemView.findViewById(R.id.progress_uploadImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is being removed or is not bound, so the click
                    // is ignored rather than indexing a stale slot.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String imagePath = images.get(position).path;
                    String imageUrl = images.get(position).url;
                    // This branch handles a tap on the add tile when a listener is set. It
                    // collects the path field of each entry that has a path or a url.
                    if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)
                            && listener != null) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (UploadImageBean uploadImage : images) {
                            if (!TextUtils.isEmpty(uploadImage.path) || !TextUtils.isEmpty(uploadImage.url)) {
                                paths.add(uploadImage.path);
                            }
                        }
                        listener.onPathsSelected(paths);

                    } else {
                        // The preview list prefers the local path and falls back to the url. The
                        // tapped adapter position is passed as the starting index.
                        ArrayList<String> paths = new ArrayList<>();
                        for (UploadImageBean uploadImage : images) {
                            if (!TextUtils.isEmpty(uploadImage.path)) {
                                paths.add(uploadImage.path);
                            } else if (!TextUtils.isEmpty(uploadImage.url)) {
                                paths.add(uploadImage.url);
                            }
                        }
                        BrowseImageUtil.browseBigImage((android.app.Activity) context, paths, null, position);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    UploadImageBean uploadImage = images.get(position);
                    // An upload that is still running is cancelled, so it does not keep working
                    // for an entry that is no longer in the list.
                    if (uploadImage.uploadImageTask != null) {
                        if (!uploadImage.uploadImageTask.isCompleted()) {
                            uploadImage.uploadImageTask.cancel();
                        }
                    }
                    images.remove(position);
                    notifyItemRemoved(position);
                    // If the list is empty or its last slot is not an add tile, an empty add tile
                    // is appended so one stays at the end.
                    if (images.isEmpty() || !TextUtils.isEmpty(images.get(images.size() - 1).path)
                            || !TextUtils.isEmpty(images.get(images.size() - 1).url)) {
                        images.add(new UploadImageBean());
                        notifyItemInserted(images.size() - 1);
                    }
                }
            });
        }

    }
}
