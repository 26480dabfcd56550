// Stand-in for the Facebook SDK's FacebookCallback (not served by any registry here): the
// listener that a login reports its outcome to.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
