// Stands in for afinal (net.tsz.afinal), which no registry serves: the fields of a request.
// getEntity() gives the string fields as a urlencoded form (UTF-8), or, when any file was put,
// multipart/form-data with each file as a file part.
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AjaxParams {
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) fields.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        if (key != null) files.put(key, file);
    }

    /**
     * The request body: a urlencoded form (UTF-8) of the string fields, or multipart/form-data
     * with the files as file parts when any file was put.
     */
    public HttpEntity getEntity() {
        if (files.isEmpty()) {
            ByteArrayEntity form = new ByteArrayEntity(toString().getBytes(StandardCharsets.UTF_8));
            form.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
            return form;
        }
        String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + f.getValue() + "\r\n");
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n\r\n");
            try {
                out.write(Files.readAllBytes(f.getValue().toPath()));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + f.getValue(), e);
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        ByteArrayEntity multipart = new ByteArrayEntity(out.toByteArray());
        multipart.setContentType("multipart/form-data; boundary=" + boundary);
        return multipart;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    /** The string fields as "k=v&k=v", urlencoded in UTF-8. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> f : fields.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(f.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(f.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
