// Stands in for the vendor's networking SDK (its Retrofit fork): a typed call, as Retrofit's.
package com.bytedance.retrofit2;

public interface Call<T> {
    Response<T> execute() throws Exception;

    void cancel();

    boolean isExecuted();

    boolean isCanceled();
}
