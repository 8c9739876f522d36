// Stands in for the vendor's networking SDK (its Retrofit fork): a raw response body.
package com.bytedance.retrofit2.mime;

import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    InputStream in();
}
