/*
 * Builds a multipart/form-data body in a ByteArrayOutputStream as parts are added, and serves it
 * through the HttpEntity methods. Each added part first writes a delimiter line using a random
 * boundary. The closing delimiter is written when a file part is added with isLast true. Length,
 * content and writeTo all read the bytes buffered at the time of the call, so every part must be
 * added before the entity is sent.
 */
package com.baidu.http.async;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * multipart/form-data 请求体：文本字段与文件字段，内容在内存里拼好
 */
public class SimpleMultipartEntity implements HttpEntity {
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String boundary;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private boolean started;
    private boolean finished;

    /**
     * The boundary is 30 characters drawn from BOUNDARY_CHARS. It is chosen once per entity and
     * reused in every delimiter and in the Content-Type header.
     */
    public SimpleMultipartEntity() {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
    }

    private void writeStart() throws IOException {
        if (!started) {
            started = true;
        }
        out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
    }

    /**
     * The finished flag makes the closing delimiter appear at most once, even if several file
     * parts pass isLast.
     */
    private void writeEnd() throws IOException {
        if (!finished) {
            finished = true;
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    public void addPart(String key, String value) {
        try {
            writeStart();
            // The blank line after the header separates it from the value, which is followed by
            // CRLF before the next delimiter.
            out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes("UTF-8"));
            out.write(value.getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addFilePart(String key, String fileName, InputStream fin, String type, boolean isLast) {
        try {
            writeStart();
            String contentType = type == null ? "application/octet-stream" : type;
            out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n")
                    .getBytes("UTF-8"));
            out.write(("Content-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
            // Copies the stream in 4 KB chunks until read returns -1. fin is closed in the finally
            // block whether or not copying succeeds.
            byte[] buf = new byte[4096];
            int n;
            while ((n = fin.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.write("\r\n".getBytes("UTF-8"));
            if (isLast) {
                writeEnd();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                fin.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        return out.size();
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    /**
     * Each call wraps a fresh copy of the buffer, so the content can be read more than once.
     */
    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(out.toByteArray());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
