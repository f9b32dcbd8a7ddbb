/*
 * Each implementation, such as ViewEventTracker or LogcatReader, reports a numeric type code.
 */
package com.fenvilin.pt.delivery;

/**
 * 由用户设置数据提供者，在必要时，由SDK获取数据
 */
public interface DataSource {
    int type();
}
