/*
 * Supplies upload settings to the UGC manager. The transformer it returns sends requests through
 * NetworkClient, and getName and getVersion come from AppInfo.
 */
package com.ss.android.application.ugc;

import com.ss.android.application.app.core.AppInfo;
import com.ss.android.article.ugc.upload.service.UploadSettings;
import com.ss.android.network.NetworkClient;

import java.util.Map;

public class UgcUploadConfig implements UploadSettings {
    @Override
    public StringTransformer getTransformer() {
        return new StringTransformer() {
            @Override
            public String transform(String url, String encryptParam, Map<String,
                String> encryptHeader) throws Exception {
                // The three overloads map to a POST with headers, a plain GET, and a POST without
                // headers, with null passed in the same third position in both POST calls.
                return NetworkClient.getInstance().post(url, encryptParam, null,
                    encryptHeader);
            }

            @Override
            public String transform(String url) throws Exception {
                return NetworkClient.getInstance().get(url);
            }

            @Override
            public String transform(String url, String encryptParam) throws Exception {
                return NetworkClient.getInstance().post(url, encryptParam, null);
            }
        };
    }

    @Override
    public String getName() {
        // Drops the first character, so "Xabc" becomes "abc"; an empty appName makes substring
        // throw StringIndexOutOfBoundsException.
        return AppInfo.appName.substring(1);
    }

    @Override
    public int getVersion() {
        return AppInfo.versionCode;
    }
}
