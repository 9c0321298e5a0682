// Stand-in for Alibaba's Queen beauty SDK: thrown when an engine cannot be created.
package com.aliyun.android.libqueen.exception;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
