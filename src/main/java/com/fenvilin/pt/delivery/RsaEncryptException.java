package com.fenvilin.pt.delivery;

/**
 * RSA加密异常类
 * 
 * 当RSA加密操作失败时抛出此异常。
 * 此异常继承自Exception类，是一个受检异常，需要显式处理。
 */
public class RsaEncryptException extends Exception {
    /**
     * 构造函数
     * 
     * 创建一个新的RsaEncryptException实例，带有默认的错误消息。
     */
    public RsaEncryptException() {
        // 调用父类构造函数，设置错误消息
        super("Fail to encrypt with RSA");
    }
}
