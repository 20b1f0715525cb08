// Stand-in for xUtils 2's HttpException: the failure (IO error or non-2xx status) given to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
