/*
 * Bridges a WebView page to native code: JavaScript calls jsForAndroid with the page's image URLs
 * and the tapped one, and the matching index plus the whole array go in an Intent that starts
 * DanGePicActivity.
 */
package telririo.com.url;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import telririo.com.sdnewsandroid.DanGePicActivity;

public class HtmlObject {

    private Context context;
    public HtmlObject(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void jsForAndroid(String[] imgsrc,String position) {

        // If no entry equals position, current stays 0 and the first image is selected; with
        // duplicate URLs the first match wins.
        int current = 0;
        for (int i = 0; i < imgsrc.length; i++) {
            if (imgsrc[i].equals(position)) {
                current = i;
                break;
            }
        }

        Intent intent = new Intent(context, DanGePicActivity.class);
        intent.putExtra("position", current);
        intent.putExtra("imgsrcs", imgsrc);
        context.startActivity(intent);

    }
}
