/*
 * Single-instance file cache under the app-private "ACache" directory. put writes the expiry time
 * and the value into a file named after the URL-encoded key; getAsString reads the whole file
 * back, compares the expiry with the current time and deletes expired or malformed files. The JSON
 * overloads only convert to and from strings around these two calls. Both string methods are
 * synchronized on the one instance, so through this class a read cannot interleave with a write.
 */
package telririo.com.utils.threedes;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * 磁盘缓存: 每个 key 一个文件, 首行是过期时刻(毫秒), 其后是值。
 * 过期或不存在时 get 返回 null。
 */
public class ACache {
    /**
     * Created lazily by get from the application context, so the cache holds no reference to an
     * Activity.
     */
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(context.getApplicationContext().getDir("ACache", Context.MODE_PRIVATE));
        }
        return instance;
    }

    /**
     * @param saveTime 保存时间, 单位秒
     */
    public synchronized void put(String key, String value, int saveTime) {
        // Example: saveTime 60 at current time T writes T + 60000 as the first line; 1000L makes
        // the product long, so saveTime 3,000,000 gives 3,000,000,000 ms instead of an int
        // overflow.
        String data = (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value;
        OutputStream out = null;
        try {
            // Opening without append overwrites the file, so a second put replaces both the value
            // and its expiry.
            out = new FileOutputStream(file(key));
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            String data = bytes.toString("UTF-8");
            // Only the first newline separates expiry from value, so values that contain line
            // breaks come back whole.
            int split = data.indexOf('\n');
            // When the newline is missing the parse is skipped; the entry counts as expired only
            // once the current time is past the stored time, so an equal time is still valid.
            if (split < 0 || System.currentTimeMillis() > Long.parseLong(data.substring(0, split))) {
                f.delete();  //已过期或损坏
                return null;
            }
            return data.substring(split + 1);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        try {
            // URL-encoding turns any key into a single file name, e.g. "a/b" becomes "a%2Fb"
            // rather than a subdirectory path.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            // UTF-8 support is required on every Java platform, so this only satisfies the checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
