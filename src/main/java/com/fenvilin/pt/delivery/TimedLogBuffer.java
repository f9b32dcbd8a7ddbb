/*
 * Keeps recent text lines in a LimitedQueue and renders them with timestamps on dump, while also
 * pushing each new line to an optional listener. Lines are stored without a time, so every stamp
 * is the clock at the moment of formatting.
 */
package com.fenvilin.pt.delivery;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可以保存一定数量的文字内容
 */
public class TimedLogBuffer implements DataSource {
    /**
     * SimpleDateFormat is not thread-safe; it is only reached from the synchronized methods below,
     * so keep new callers of withTimestamp synchronized too.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private LimitedQueue<String> buffer;
    private DataListener listener;

    public TimedLogBuffer(int capacity) {
        buffer = new LimitedQueue<>(capacity);
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public synchronized void clear() {
        buffer.clear();
    }

    public synchronized void add(String text) {
        // Null text is dropped before storage or notification.
        if (text == null) return ;
        buffer.add(text);
        if (listener != null) listener.onData(this, withTimestamp(text));
    }

    public synchronized String dump() {
        StringBuilder builder = new StringBuilder();
        int count = buffer.size();
        int iterator = 0;
        for (String line : buffer) {
            builder.append(withTimestamp(line));
            // Lines are joined by newlines with none after the last: two lines give "<time>:
            // a\n<time>: b".
            if (iterator < count - 1) builder.append("\n");
            iterator++;
        }
        return builder.toString();
    }

    private String withTimestamp(String text) {
        return dateFormat.format(new Date()) + ": " + text;
    }

    @Override
    public int type() {
        // Type code 4 among the DataSource implementations.
        return 4;
    }
}
