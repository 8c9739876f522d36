/* Stands in for the Twitter Kit sign-in SDK: the callback a sign-in answers through. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(T result);

    public abstract void failure(Exception error);
}
