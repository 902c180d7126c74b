package com.quaratia.fair.share.callback;

/**
 * Receives a share's outcome: a post id on success, cancellation, or the error.
 */
public interface  ShareCallback {

    void onCancel();

    void onError(Exception error);

    void onSuccess(String postId);
}
