// Stands in for the vendor's networking SDK (its Retrofit fork): a request body.
package com.bytedance.retrofit2.mime;

public interface TypedOutput {
    String mimeType();

    byte[] bytes();
}
