// Stand-in for a Bugtags SDK internal (issue record, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An issue report of the SDK (type 3 exception, 4 feedback) kept as a JSON file under fileName until it is sent.
 * As a task queue it yields the image upload first (when there is an image), then the issue upload.
 */
public class IssueRecord implements TaskQueue {
    private String content;
    private int reason;
    private List<JsonWriter.JsonWritable> items = new ArrayList<>();
    private int status;
    private String uuid;
    private int type;
    private String appSecret;
    private ReportData data;
    private ReportAppendix appendix;
    private String fileName;
    private ImageFile image;

    private String imageKey;
    private boolean created;
    private UploadTask currentTask;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public List<JsonWriter.JsonWritable> getItems() {
        return items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setData(ReportData data) {
        this.data = data;
    }

    public void setAppendix(ReportAppendix appendix) {
        this.appendix = appendix;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImage(ImageFile image) {
        this.image = image;
    }

    public ImageFile getImage() {
        return image;
    }

    /**
     * Writes the record as JSON to fileName; a failed write is printed.
     */
    public void save() {
        try {
            write();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void write() throws IOException {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            writer.beginObject();
            writer.name("uuid").stringValue(uuid);
            writer.name("type").longValue(type);
            writer.name("reason").longValue(reason);
            writer.name("status").longValue(status);
            writer.name("app_secret").stringValue(appSecret);
            writer.name("content").stringValue(content);
            writer.name("image").stringValue(image != null ? image.getFilePath() : null);
            writer.name("image_key").stringValue(imageKey);
            writer.name("data").writeValue(data);
            writer.name("items").beginArray();
            for (JsonWriter.JsonWritable item : items) {
                writer.writeValue(item);
            }
            writer.endArray();
            writer.endObject();
        } finally {
            writer.close();
        }
    }

    /**
     * Reads a record written by save; the file becomes the record's fileName.
     */
    public void load(File file) throws IOException {
        fileName = file.getAbsolutePath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            StreamUtils.copy(in, bytes);
        } finally {
            StreamUtils.closeQuietly(in);
        }
        JsonObject json = JsonObject.parse(bytes.toString("UTF-8"));
        uuid = json.optString("uuid", null);
        type = json.optInt("type");
        reason = json.optInt("reason");
        status = json.optInt("status");
        appSecret = json.optString("app_secret", null);
        content = json.optString("content", null);
        imageKey = json.optString("image_key", null);
        String imagePath = json.optString("image", null);
        if (imagePath != null) {
            image = new ImageFile();
            image.setFilePath(imagePath);
        }
        items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONArray threads = array.optJSONArray(i);
                if (threads != null) {
                    ThreadSnapshotCollector collector = new ThreadSnapshotCollector();
                    collector.readFrom(new JsonMap(threads));
                    items.add(collector);
                } else {
                    ExceptionInfo info = new ExceptionInfo();
                    info.readFrom(new JsonMap(array).optObject(i));
                    items.add(info);
                }
            }
        }
    }

    /**
     * Deletes the record's file.
     */
    public void remove() {
        if (fileName != null) {
            new File(fileName).delete();
        }
    }

    @Override
    public void addTask(UploadTask t) {
        currentTask = t;
    }

    /**
     * An image upload keeps the returned file key; the issue upload ends the record.
     */
    @Override
    public void finishTask(UploadTask t) {
        if (t instanceof FileUploadTask) {
            imageKey = ((FileUploadTask) t).getUrl();
        } else if (t instanceof IssueCreateTask) {
            created = true;
            remove();
        }
        currentTask = null;
    }

    @Override
    public void removeTask(UploadTask t) {
        t.setCancelled(true);
        currentTask = null;
    }

    /**
     * The image upload while the image has no key, then the issue upload, then null.
     */
    @Override
    public UploadTask getCurrentTask() {
        if (currentTask != null) {
            return currentTask;
        }
        if (image != null && imageKey == null) {
            return new FileUploadTask(this, image);
        }
        if (!created) {
            return new IssueCreateTask(this);
        }
        return null;
    }
}
