/*
 * A request is built through chained setters and sent by execute on a new thread. send picks the
 * target URL, form-encodes the body as UTF-8, reads the whole reply and creates the model
 * reflectively. The model judges success before it parses the result object. Exceptions inside
 * send become a failed AlResult rather than escaping the thread.
 */
package cn.m4399.operate.support.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.log.JULLogger;
import cn.m4399.operate.support.persist.SdkPreference;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * A form-encoded POST off the main thread; the listener runs on the main thread.
 */
public class Request {
    private String url;
    private JULLogger logger;
    /**
     * Must be set before execute; a null body makes send fail with code 0, and null values in it
     * are sent as empty strings.
     */
    private Map<String, String> body;

    public static Request post() {
        return new Request();
    }

    public Request api(String url) {
        this.url = url;
        return this;
    }

    public Request loggable(JULLogger logger) {
        this.logger = logger;
        return this;
    }

    public Request body(Map<String, String> body) {
        this.body = body;
        return this;
    }

    /**
     * Each call starts its own thread, so calling execute twice sends the request twice.
     */
    public <T extends ResponseModel> void execute(final Class<T> model, final AlListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AlResult<T> result = send(model);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(result);
                    }
                });
            }
        }).start();
    }

    private <T extends ResponseModel> AlResult<T> send(Class<T> model) {
        // Stays 0 until a response code arrives, so failures before that, such as a failed
        // connect, report code 0.
        int status = 0;
        try {
            // The server environment, where one is set, takes the place of the URL's scheme and host.
            String base = SdkPreference.get(ProviderCore.KEY_SERVER_ENVIRONMENT, null);
            // getFile keeps path and query, so with a base B and a URL whose path is
            // /openapiv2/init-config.html the request goes to B/openapiv2/init-config.html.
            URL target = new URL(TextUtils.isEmpty(base) ? url : base + new URL(url).getFile());
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            // With doOutput set, HttpURLConnection sends the body as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : body.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Pairs are joined with & in HashMap iteration order, which is unspecified; a
                // value of x y is encoded as x+y.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            status = connection.getResponseCode();
            // Codes from 400 up are read from the error stream, since getInputStream throws for
            // them; the \A delimiter makes next return the whole body, and an empty body makes it
            // throw into the catch.
            String text = new Scanner(status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")
                    .useDelimiter("\\A").next();
            if (logger != null) {
                logger.v(target + " " + status + " " + text);
            }

            // A reply that is not a JSON object throws and is reported as a failure carrying the
            // HTTP status.
            JSONObject reply = new JSONObject(text);
            Constructor<T> constructor = model.getDeclaredConstructor();
            // Models need a no-argument constructor; setAccessible lets it be non-public.
            constructor.setAccessible(true);
            T data = constructor.newInstance();
            // On failure the reply's code is used, or the HTTP status when the reply has none.
            if (!data.isSuccess(status, reply)) {
                return new AlResult<>(reply.optInt("code", status), false, reply.optString("message"));
            }
            // A missing result object throws, so such a reply ends as a failure with the HTTP
            // status.
            data.parse(reply.getJSONObject("result"));
            // Wraps the parsed data with the reply's message and code, which is 0 when the reply
            // has none.
            return new AlResult<>(new AlResult<>(reply.optInt("code"), true, reply.optString("message")), data);
        } catch (Exception e) {
            // e.toString gives the exception class and its message as the failure text.
            return new AlResult<>(status, false, e.toString());
        }
    }
}
