/* Stand-in for the vendor's uploader SDK (com.ss.ttuploader): sends one file to the upload host
 * with the session cookie and upload authorization, and reads the JSON answer. */
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

final class UploadClient {
    private UploadClient() {
    }

    static JSONObject post(String url, File file, String cookie, String authorization, int timeoutSec) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(timeoutSec * 1000);
            c.setReadTimeout(timeoutSec * 1000);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            c.setRequestProperty("X-File-Name", file.getName());
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            if (authorization != null) c.setRequestProperty("Authorization", authorization);
            try (OutputStream out = c.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            if (c.getResponseCode() / 100 != 2) {
                throw new IOException("upload failed: HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        } finally {
            c.disconnect();
        }
    }
}
