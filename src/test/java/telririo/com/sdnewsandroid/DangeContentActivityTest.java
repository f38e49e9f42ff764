/*
 * Robolectric tests for the article screen. They cover the body shown in a WebView, the source and
 * time, the recommended list and advert, paged comments, the comment dialog, pinch-to-resize text
 * and the swipe that closes the screen. article() builds the extras a list sends, and open()
 * starts the screen and waits until the portal's replies fill the recommended list and show the
 * comments section. The shadow WebView never finishes a page by itself, so open() calls
 * onPageFinished by hand, which lets load-time work such as the text-size script run. open and
 * signIn are static so other tests can reuse them, and post() sends forms straight to the portal's
 * services to seed data.
 */
package telririo.com.sdnewsandroid;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import telririo.com.PortalTestBase;
import telririo.com.adapter.DanGeListAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.Recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DangeContentActivityTest extends PortalTestBase {

    /** The extras a list starts an article with. */
    static Intent article(String id, String thum1) {
        // The recommended gallery item below carries tip "2" and opens a different screen, so the
        // "1" sent here is the one for a plain article.
        return new Intent().putExtra("cid", "1").putExtra("tip", "1").putExtra("id", id).putExtra("thum1", thum1);
    }

    static DangeContentActivity open(String id, String thum1) {
        DangeContentActivity activity = Robolectric.buildActivity(DangeContentActivity.class, article(id, thum1)).setup().get();
        ListView recommended = (ListView) activity.findViewById(R.id.lv_recommended_danGe);
        // A non-empty recommended list shows the article request has been answered.
        waitFor("the article", () -> recommended.getAdapter().getCount() > 0);
        waitFor("the comments", () -> activity.findViewById(R.id.ll_remen_danGeActivity).getVisibility() == View.VISIBLE);
        WebView body = (WebView) activity.findViewById(R.id.tv_web_danGe);
        // The URL passed is arbitrary; only the callback running matters.
        shadowOf(body).getWebViewClient().onPageFinished(body, "http://");
        return activity;
    }

    static void signIn() {
        // A stored uid is all the screen needs to count the user as signed in.
        AppApplication.getMyApplication().getEditor().putString("uid", "100001").commit();
    }

    @Test
    public void articleShowsBodySourceTimeRecommendedAndAdvert() {
        DangeContentActivity activity = open("102", "http://img.news.example/t102.png");
        WebView body = (WebView) activity.findViewById(R.id.tv_web_danGe);
        // The body is loaded as HTML data, and the article text must sit in a "txt" paragraph.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p class=\"txt\">济南地铁新线开通运营</p>"));
        List<String> shown = texts(activity);
        // The time is shown with four spaces between the date and the clock time.
        assertTrue(shown.containsAll(Arrays.asList("济南地铁新线开通运营", "济南日报", "2017-05-12    08:00:00",
                "省政府召开常务会议部署春耕生产", "大明湖荷花盛开", "省政府新闻发布会直播")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advice).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_moren_DangeActivity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_container_fenxiang).getVisibility());
    }

    @Test
    public void recommendedItemsOpenByTipAndTheAdvertOpensItsLink() {
        DangeContentActivity activity = open("102", "");
        ListView recommended = (ListView) activity.findViewById(R.id.lv_recommended_danGe);
        // 101 article, 103, 104, 105 gallery, 106 live room
        recommended.performItemClick(null, 3, 3);
        // The gallery entry (105) opens PicPagerActivity and passes on its own cid, tip, id and
        // thumbnail instead of the current article's.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPagerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1", gallery.getStringExtra("cid"));
        assertEquals("2", gallery.getStringExtra("tip"));
        assertEquals("105", gallery.getStringExtra("id"));
        assertEquals("http://img.news.example/t105.png", gallery.getStringExtra("thum1"));
        recommended.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DangeContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        // Position 4, the live-room entry, opens OnLineActivity.
        recommended.performItemClick(null, 4, 4);
        assertEquals(OnLineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.advice).performClick();
        Intent advert = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), advert.getComponent().getClassName());
        // The advert link comes from the article's data for 102.
        assertEquals("http://www.news.example/ad102.html", advert.getStringExtra("link"));
    }

    @Test
    public void anArticleRowReusedFromAnAdvertRowShowsItsDateWithoutTheGreyLabel() {
        DangeContentActivity activity = open("102", "");
        // Two recommended items, with the first drawn as the advert row shown by the "广告" label
        // and the second as an ordinary article dated 2017-05-11.
        DanGeListAdapter adapter = new DanGeListAdapter(activity, Arrays.asList(new Gson().fromJson(
                "[{id:107,sign:9,date:'2017-05-11 12:00:00'},{id:108,sign:8,date:'2017-05-11 10:00:00'}]", Recommend[].class)));
        View row = adapter.getView(0, null, null);
        TextView label = (TextView) row.findViewById(R.id.tv_time_one_item);
        assertEquals("广告", label.getText().toString());
        // The advert row is passed back as convertView, so the adapter must overwrite both the
        // label text and its background.
        adapter.getView(1, row, null);
        assertEquals("2017-05-11", label.getText().toString());
        // A ColorDrawable with color 0 is fully transparent, so the grey behind the advert label
        // is gone.
        assertEquals(0, ((ColorDrawable) label.getBackground()).getColor());
    }

    @Test
    public void unknownArticleIsRefused() throws Exception {
        // Article 999 is unknown to the portal, so the request is refused.
        ActivityController<DangeContentActivity> controller = Robolectric.buildActivity(DangeContentActivity.class, article("999", "")).setup();
        DangeContentActivity activity = controller.get();
        waitFor("the refusal", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_tuijian_danGeActivity).getVisibility());
        // The private loading-animation Timer is read by reflection so its state can be checked
        // after the screen is destroyed.
        Field timer = DangeContentActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        controller.pause().stop().destroy();
        // OnLineActivityTest.cancelled reports whether the Timer has been cancelled.
        assertTrue("leaving ends the loading animation", OnLineActivityTest.cancelled((Timer) timer.get(activity)));
    }

    @Test
    public void pinchChangesTheTextSizeWithinItsLimitsAndItIsKept() throws Exception {
        // the page's toast is static: one left by an earlier test's page would hide this page's
        Field toast = DangeContentActivity.class.getDeclaredField("toast");
        // toast is a static field, so set(null, null) clears it without needing an instance.
        toast.setAccessible(true);
        toast.set(null, null);
        // The stored size of 140 must reach the page when it loads, as the first assertion shows.
        AppApplication.getMyApplication().getEditor().putInt("textSize", 140).commit();
        DangeContentActivity activity = open("101", "");
        WebView body = (WebView) activity.findViewById(R.id.tv_web_danGe);
        assertEquals("javascript:changeFontSize(140)", shadowOf(body).getLastLoadedUrl());

        // Fingers put down 100 apart and lifted 300 apart count as spreading, which raises the
        // size by 10 to 150.
        pinch(body, 100, 300);
        assertEquals("javascript:changeFontSize(150)", shadowOf(body).getLastLoadedUrl());
        assertEquals("巨大号字体", ShadowToast.getTextOfLatestToast());
        // A second of looper time passes between gestures.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // At 150 a further spread changes nothing and only reports the maximum.
        pinch(body, 100, 300);
        assertEquals("已经最大", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Pinching from 300 to 100 lowers the size by 10, back to 140.
        pinch(body, 300, 100);
        assertEquals("javascript:changeFontSize(140)", shadowOf(body).getLastLoadedUrl());
        assertEquals("特大号字体", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Finishing the screen writes the current size back to preferences.
        activity.finish();
        assertEquals(140, AppApplication.getMyApplication().getPreferences().getInt("textSize", 0));
    }

    @Test
    public void swipeRightClosesButAVerticalDragDoesNot() {
        DangeContentActivity activity = open("101", "");
        View page = activity.findViewById(R.id.sv_danGeActivity);
        // Moves 20 across and 200 down, so it counts as a vertical drag and the screen stays open.
        swipe(page, 20, 100, 40, 300);
        assertFalse(activity.isFinishing());
        // Moves 180 across and only 5 down, so it counts as a right swipe and the screen finishes.
        swipe(page, 20, 100, 200, 105);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentsAreListedAndTheNextPageLoadsAtTheBottom() throws Exception {
        // Twelve new comments join the one the portal already holds for article 101, 13 in all.
        for (int i = 1; i <= 12; i++) {
            post("PostComment", "uid=100001&cid=1&id=101&content=" + URLEncoder.encode("第" + i + "条评论", "UTF-8"));
        }
        DangeContentActivity activity = open("101", "");
        ListView comments = (ListView) activity.findViewById(R.id.lv_comment_danGeActivity);
        // The first page holds 10, the newest first, so comment 12 is listed and the oldest one is
        // not.
        assertEquals(10, comments.getAdapter().getCount());
        assertTrue(texts(activity).contains("第12条评论"));
        assertFalse(texts(activity).contains("春耕时节，部署及时。"));

        ScrollView page = (ScrollView) activity.findViewById(R.id.sv_danGeActivity);
        // Scrolling the page's child to the bottom triggers the request for the next page.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        waitFor("the next page", () -> comments.getAdapter().getCount() == 13);
        // Lets the list rebuild its rows after the adapter grows, so the oldest comment's text can
        // be found.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(activity).contains("春耕时节，部署及时。"));
    }

    @Test
    public void signedInCommentIsPostedAndAShortOneRefused() {
        signIn();
        DangeContentActivity activity = open("101", "");
        activity.findViewById(R.id.ll_pinglun_danGeActivity).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom");
        EditText box = (EditText) dialog.getView().findViewById(R.id.et_comment_popup);

        // A one-character comment is refused as if it were empty, and the dialog stays open.
        box.setText("好");
        dialog.getView().findViewById(R.id.iv_write_popup).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        box.setText("春耕要抓紧");
        dialog.getView().findViewById(R.id.iv_write_popup).performClick();
        // The portal now holds the comment it already had plus the new one, so the new comment is
        // at index 1.
        waitFor("the posted comment", () -> portal.comments().size() == 2);
        waitFor("the reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("春耕要抓紧", portal.comments().get(1).content);
        assertEquals("100001", portal.comments().get(1).uid);
        assertEquals(101, portal.comments().get(1).id);
        // A successful post dismisses the dialog, which removes its fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("custom"));
    }

    @Test
    public void commentBoxOutlivesARecreatedScreenAndItsReplyOutlivesTheBox() {
        signIn();
        // A controller is kept so the screen can be recreated with the dialog still open.
        ActivityController<DangeContentActivity> screen = Robolectric.buildActivity(DangeContentActivity.class, article("101", "")).setup();
        screen.get().findViewById(R.id.ll_pinglun_danGeActivity).performClick();
        ShadowLooper.idleMainLooper();
        screen.recreate();
        // The dialog fragment is restored by the new activity's fragment manager under the same
        // "custom" tag.
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("custom");
        ((EditText) dialog.getView().findViewById(R.id.et_comment_popup)).setText("春耕要抓紧");
        int[] replied = finished("PostComment");
        dialog.getView().findViewById(R.id.iv_write_popup).performClick();
        // Cancelling right after sending closes the box before the reply can arrive.
        dialog.getView().findViewById(R.id.iv_quxiao_popup).performClick();
        // Runs the pending removal now, so the dialog is gone by the time the reply comes back.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        waitFor("the reply", () -> replied[0] > 0);
        assertEquals("春耕要抓紧", portal.comments().get(1).content);
        assertEquals("100001", portal.comments().get(1).uid);
        assertEquals(101, portal.comments().get(1).id);
    }

    @Test
    public void aCommentCanBeSentAgainAfterAnUnreadableReply() throws Exception {
        signIn();
        DangeContentActivity activity = open("101", "");
        activity.findViewById(R.id.ll_pinglun_danGeActivity).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom");
        ((EditText) dialog.getView().findViewById(R.id.et_comment_popup)).setText("春耕要抓紧");
        int[] replies = finished("PostComment");
        // The portal's next reply is text that cannot be parsed.
        portalAnswers("系统维护中");
        dialog.getView().findViewById(R.id.iv_write_popup).performClick();
        // The count shows the unreadable reply came back; the dialog stays usable afterwards.
        waitFor("the unreadable reply", () -> replies[0] == 1);
        dialog.getView().findViewById(R.id.iv_write_popup).performClick();
        // A second tap must send the comment again rather than stay blocked by the first attempt.
        waitFor("the comment sent again", () -> replies[0] == 2);
    }

    @Test
    public void commentWhenSignedOutGoesToLogin() {
        // No uid is stored, so tapping the comment row leads to login.
        DangeContentActivity activity = open("101", "");
        activity.findViewById(R.id.ll_pinglun_danGeActivity).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void post(String service, String form) throws Exception {
        // A form is posted straight to the named .ashx service, without going through any screen.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://app.newsapp.example/service/" + service + ".ashx").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Seeding must succeed, so anything but HTTP 200 fails the test before the screen opens.
        assertEquals(200, connection.getResponseCode());
        // Reading and closing the response completes the exchange.
        connection.getInputStream().close();
    }

    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // Down and up share the same down time; the up event is stamped 100 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Two fingers put down gap0 apart and lifted gap1 apart. */
    private static void pinch(View view, float gap0, float gap1) {
        // Sends only the second finger's down and up events, each carrying both pointers.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, gap0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, gap1));
    }

    private static MotionEvent twoFingers(int action, float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at x 50 and pointer 1 at 50 + gap, both at y 200, so their distance
            // equals gap; a gap of 300 puts them at 50 and 350.
            coords[i].x = 50 + i * gap;
            coords[i].y = 200;
        }
        long t = SystemClock.uptimeMillis();
        // The pointer index 1 is shifted into the action, so the event refers to the second
        // finger; the remaining arguments give two pointers, no meta or button state, precision 1
        // and zero device, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
