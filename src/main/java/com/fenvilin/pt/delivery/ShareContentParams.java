/*
 * Wraps a ShareContent into per-type media fields and supplies the size-limited image bytes and
 * length-capped strings that a share request needs. The constructor sorts the incoming media by
 * runtime class into typed fields and the generic shareMedia. It also copies text, file and
 * subject, and derives typeName from the share type. The title, description and text truncators
 * fall back to fixed placeholder strings on empty input. The byte helpers pass images through
 * ImageUtils with one of three size limits and report IMAGE_EMPTY through ErrorReporter when that
 * yields nothing.
 */
package com.fenvilin.pt.delivery;

import android.text.TextUtils;

import com.umeng.socialize.ShareContent;

import java.io.File;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

public class ShareContentParams {

    /**
     * Compression limits for ImageUtils: 24 × 1024 for media thumbnails, 18 × 1024 for image
     * thumbnails, and 480 × 1024 as the size above which getLimitedImageBytes recompresses the
     * full image.
     */
    public final int thumbSizeLimit = 24576;
    public final int imageSizeLimit = 18432;
    public final int largeImageSizeLimit = 491520;
    /**
     * Returned by truncateTitle, truncateDescription and truncateText when the source string is
     * null or empty.
     */
    public final String defaultTitle = "这里是标题";
    public final String defaultDescription = "这里是描述";
    private String text;
    private UMImage imageMedia;
    private WebMedia webMedia;
    private MusicMedia musicMedia;
    private ImageSourceMedia imageSourceMedia;
    private UMVideo videoMedia;
    private EmojiMedia emojiMedia;
    /**
     * Holds whichever typed media field the constructor set last. It is null when mMedia is null
     * or matches none of the checks.
     */
    private MediaObject shareMedia;
    private File file;
    private String subject;
    private String typeName;
    private int shareType;

    public ShareContentParams(ShareContent shareContent) {
        this.text = shareContent.mText;

        // Exactly one typed field is set, matching the runtime class of mMedia. An
        // ImageSourceMedia also passes the UMImage check, so both fields are set, and
        // shareMedia ends as the last matching branch. With a null mMedia every media field stays
        // null.
        if (shareContent.mMedia != null && shareContent.mMedia instanceof UMImage) {
            this.imageMedia = (UMImage) shareContent.mMedia;
            shareMedia = imageMedia;
        }
        if (shareContent.mMedia != null && shareContent.mMedia instanceof WebMedia) {
            this.webMedia = (WebMedia) shareContent.mMedia;
            shareMedia = webMedia;
        }
        if (shareContent.mMedia != null && shareContent.mMedia instanceof MusicMedia) {
            this.musicMedia = (MusicMedia) shareContent.mMedia;
            shareMedia = musicMedia;
        }
        if (shareContent.mMedia != null && shareContent.mMedia instanceof ImageSourceMedia) {
            this.imageSourceMedia = (ImageSourceMedia) shareContent.mMedia;
            shareMedia = imageSourceMedia;
        }
        if (shareContent.mMedia != null && shareContent.mMedia instanceof UMVideo) {
            this.videoMedia = (UMVideo) shareContent.mMedia;
            shareMedia = videoMedia;
        }

        if (shareContent.mMedia != null && shareContent.mMedia instanceof EmojiMedia) {
            this.emojiMedia = (EmojiMedia) shareContent.mMedia;
            shareMedia = emojiMedia;
        }

        if (shareContent.file != null) {
            this.file = shareContent.file;
        }
        this.subject = shareContent.subject;
        this.shareType = shareContent.getShareType();
        // Must run after shareType is assigned, because computeTypeName reads that field. For
        // example, a share type of 3 gives "textandimage".
        this.typeName = computeTypeName();
    }

    /**
     * Matches the share type by exact value, not by bit test. 16 gives "web" and 128 gives
     * "minapp", while any value without a case, such as 5, stays "error".
     */
    private String computeTypeName() {
        String name = "error";

        switch (shareType) {
            case 16:
                name = "web";
                break;
            case 2:
                name = "image";
                break;
            case 1:
                name = "text";
                break;
            case 3:
                name = "textandimage";
                break;
            case 4:
                name = "music";
                break;
            case 8:
                name = "video";
                break;
            case 64:
                name = "emoji";
                break;
            case 32:
                name = "file";
                break;
            case 128:
                name = "minapp";
                break;
        }

        return name;
    }

    public File getFile() {
        return file;
    }

    public ImageSourceMedia getImageSourceMedia() {
        return imageSourceMedia;
    }

    public MediaObject getShareMedia() {
        return shareMedia;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Falls back to "umengshare" when subject is null or empty.
     */
    public String getSubjectOrDefault() {
        return TextUtils.isEmpty(subject) ? "umengshare" : subject;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getShareType() {
        return shareType;
    }

    public UMVideo getVideoMedia() {
        return videoMedia;
    }

    public EmojiMedia getEmojiMedia() {
        return emojiMedia;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Like the other setters, this changes only its own field, so shareMedia and typeName keep
     * their constructor values.
     */
    public void setImageMedia(UMImage imageMedia) {
        this.imageMedia = imageMedia;
    }

    public UMImage getImageMedia() {
        return imageMedia;
    }

    public void setWebMedia(WebMedia webMedia) {
        this.webMedia = webMedia;
    }

    public WebMedia getWebMedia() {
        return webMedia;
    }

    public void setMusicMedia(MusicMedia musicMedia) {
        this.musicMedia = musicMedia;
    }

    public MusicMedia getMusicMedia() {
        return musicMedia;
    }

    /**
     * Returns defaultTitle for a null or empty title, otherwise the title cut to its first 512
     * characters, so a 600-character title comes back as 512.
     */
    public String truncateTitle(MediaObject media) {
        if (TextUtils.isEmpty(media.getTitle())) {
            return defaultTitle;
        } else {
            String title = media.getTitle();
            if (title.length() > 512) {
                return title.substring(0, 512);
            }
            return title;
        }
    }

    /**
     * Same scheme as truncateTitle, with defaultDescription as the fallback and a cap of 1024
     * characters.
     */
    public String truncateDescription(MediaObject media) {
        if (TextUtils.isEmpty(media.getDescription())) {
            return defaultDescription;
        } else {
            String description = media.getDescription();
            if (description.length() > 1024) {
                return description.substring(0, 1024);
            }
            return description;
        }
    }

    /**
     * Empty text falls back to defaultDescription, since there is no separate text default. Longer
     * text is cut to 10240 characters.
     */
    public String truncateText(String text) {
        if (TextUtils.isEmpty(text)) {
            return defaultDescription;
        } else {
            if (text.length() > 10240) {
                return text.substring(0, 10240);
            }
            return text;
        }
    }

    /**
     * Returns null without reporting when the media has no thumb data. Otherwise it compresses to
     * thumbSizeLimit and reports IMAGE_EMPTY on a null or zero-length result, but still returns
     * that result.
     */
    public byte[] getThumbnailBytes(MediaObject media) {
        byte[] bytes = null;
        if (media.getThumbData() != null) {
            bytes = ImageUtils.compressBytes(media.getThumbData(), thumbSizeLimit);
            if (bytes == null || bytes.length <= 0) {
                ErrorReporter.report(ErrorCode.IMAGE_EMPTY);
            }
        }
        return bytes;
    }

    /**
     * Prefers the web URL and uses the link URL only when the web URL is null or empty.
     */
    public String getWebUrl(WebMedia media) {
        return TextUtils.isEmpty(media.getWebUrl()) ? media.getLinkUrl() : media.getWebUrl();
    }


    /**
     * Uses the explicit thumb data when present, else compresses the image itself. Both paths use
     * imageSizeLimit and return even a null or empty result after reporting it.
     */
    public byte[] getImageThumbBytes(UMImage imageMedia) {
        byte[] bytes;
        if (imageMedia.getThumbData() != null) {
            bytes = ImageUtils.compressBytes(imageMedia.getThumbData(), imageSizeLimit);
            if (bytes == null || bytes.length <= 0) {
                ErrorReporter.report(ErrorCode.IMAGE_EMPTY);
            }
            return bytes;
        }
        bytes = ImageUtils.compressMedia(imageMedia, imageSizeLimit);
        if (bytes == null || bytes.length <= 0) {
            ErrorReporter.report(ErrorCode.IMAGE_EMPTY);
        }
        return bytes;
    }

    public byte[] getImageData(UMImage media) {
        return  media.getRawData();
    }

    /**
     * Images at or under largeImageSizeLimit go out as raw data, uncompressed, while larger ones
     * are compressed to that limit. A size of 500000 exceeds 491520 and is compressed. A failed
     * compression returns null after IMAGE_EMPTY is reported.
     */
    public byte[] getLimitedImageBytes(UMImage media) {
        int imgSize = getImageSize(media);
        byte[] bytes;
        if (imgSize > largeImageSizeLimit) {
            // size too large, compress it
            bytes = ImageUtils.compressMedia(media, largeImageSizeLimit);
            if (bytes == null || bytes.length <= 0) {
                ErrorReporter.report(ErrorCode.IMAGE_EMPTY);
                return null;
            }
        } else {
            bytes = getImageData(media);
        }
        return bytes;
    }

    public int getImageSize(UMImage imageMedia) {
        return ImageUtils.getSize(imageMedia);
    }

    /**
     * Leaves null, empty and short strings unchanged, unlike the fixed-limit truncators, which
     * substitute a default.
     */
    public String truncate(String msg, int limit) {
        if (!TextUtils.isEmpty(msg) && msg.length() > limit) {
            return msg.substring(0, limit);
        }
        return msg;
    }

    /**
     * Looks only at getBitmap(); raw data and file sources are not consulted here.
     */
    public boolean hasImageData(UMImage media) {
        return media.getBitmap() != null;
    }

}
