// Stands in for the vendor's networking SDK (its Retrofit fork): one raw call of a Client.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Call {
    Response execute() throws IOException;

    void cancel();
}
