/*
 * Tests the picture viewer reached from an article. The article's JavaScript bridge method
 * receives the page's image list and the tapped image, and starts DanGePicActivity at that image's
 * index. The viewer's pager, its one-based "n/total" label and its back button are then checked.
 * imageOf finds the shown picture by searching the fragment manager for the PicWebConFragment
 * whose "url_img" argument matches.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import telririo.com.PortalTestBase;
import telririo.com.fragment.PicWebConFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DanGePicActivityTest extends PortalTestBase {

    /**
     * Three image URLs stand in for the list the article page passes to the bridge.
     */
    private static final String[] SRCS = {"http://img.news.example/a101.png", "http://img.news.example/b101.png",
            "http://img.news.example/c101.png"};

    @Test
    public void tappedArticleImageOpensThePicturesAtIt() {
        DangeContentActivity article = DangeContentActivityTest.open("101", "");
        // Calls the bridge as the page's script would, with SRCS[1] as the tapped image, so
        // position 1 is expected.
        article.jsForAndroid(SRCS, SRCS[1]);
        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(DanGePicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertArrayEquals(SRCS, intent.getStringArrayExtra("imgsrcs"));

        DanGePicActivity pictures = Robolectric.buildActivity(DanGePicActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp_pic_danGePic);
        TextView index = (TextView) pictures.findViewById(R.id.tv_index_danGePic);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The label is one-based: position 1 of 3 shows "2/3".
        assertEquals("2/3", index.getText().toString());
        ImageView shown = imageOf(pictures, SRCS[1]);
        // The image keeps the default news image until the download replaces it.
        waitFor("the picture", () -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.news_image_default);

        // Jumping without smooth scrolling, then idling the looper, lets the page-change listener
        // update the label to "3/3".
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", index.getText().toString());
        pictures.findViewById(R.id.tv_back_danGePic).performClick();
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void anImageNotInTheListOpensAtTheFirst() {
        DangeContentActivity article = DangeContentActivityTest.open("101", "");
        // An image missing from the list falls back to position 0.
        article.jsForAndroid(SRCS, "http://img.news.example/other.png");
        assertEquals(0, shadowOf(article).getNextStartedActivity().getIntExtra("position", -1));
    }

    private static ImageView imageOf(DanGePicActivity pictures, String src) {
        for (Fragment fragment : pictures.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PicWebConFragment && src.equals(fragment.getArguments().getString("url_img"))) {
                return (ImageView) fragment.getView().findViewById(R.id.iv_show_fragment);
            }
        }
        // Reached only when no pager fragment was created for that URL.
        throw new AssertionError("no page shows " + src);
    }
}
