package com.fenvilin.pt.delivery;

/**
 * 请求的超时与重试策略（Volley DefaultRetryPolicy 的做法）：每次重试把超时乘以 backoffMultiplier，
 * 重试次数用完后不再重试。
 */
public class RetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    /**
     * 记一次重试并放大超时；没有重试机会时返回 false，调用方把错误交给失败回调。
     */
    public boolean retry() {
        currentRetryCount++;
        // The timeout grows by the multiplier each time, e.g. 2500 ms with 1.0 becomes 5000, then
        // 10000.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        // The count rises before the check, so with maxNumRetries 1 the first call returns true
        // and the second false; 0 never retries.
        return currentRetryCount <= maxNumRetries;
    }
}
