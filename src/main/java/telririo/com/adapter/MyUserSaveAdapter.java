/*
 * Feeds a list view with the user's saved articles. Each row uses one of four layouts, picked from
 * the item's sign value, and shows a year/month header only when its date differs from the row
 * above. getView picks the layout through getItemViewType, reuses holders stored as view tags, and
 * fills in the title, the thumbnails through downLoadImage, and a delete icon whose visibility
 * follows isDelete. Tapping a delete icon shows a progress dialog and posts an unfavorite request
 * with Volley. Every response path ends in the handler, which dismisses the dialog; on success it
 * also removes the row from the local database and from myData, which is the caller's own list.
 */
package telririo.com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.data.MyData;
import telririo.com.entity.FavList;
import telririo.com.entity.UserSave;
import telririo.com.sdnewsandroid.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance owns the data list reference, the delete-mode flag, the user id, the date
 * formatter, a lazily made dialog and a handler, all used together across binding and deletion.
 */
public class MyUserSaveAdapter extends BaseAdapter {
    private Context context;
    /**
     * Headers only compare a row with the one directly above it, so rows are grouped by month only
     * when this list is ordered by time; successful deletes remove entries from it in place.
     */
    private List<FavList> myData;
    /**
     * When true, every row shows its delete icon; changed through notifyDataSetChangedForUser.
     */
    private boolean isDelete;
    /**
     * Sent with each unfavorite request and used to build the local record to delete.
     */
    private String uid;
    /**
     * Produces the current time in the same date-space-time shape the item times are split by, so
     * the year and month pieces line up.
     */
    private SimpleDateFormat format;
    /**
     * Created on the first delete and reused for later ones.
     */
    private ProgressDialog proDialog;

    public MyUserSaveAdapter(Context context, List<FavList> myData, boolean isDelete, String uid) {
        this.myData = myData;
        this.context = context;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.isDelete = isDelete;
        this.uid = uid;

    }

    @Override
    public int getCount() {
        // Each list entry is one row, so the list must not be null.
        return myData.size();
    }

    @Override
    public Object getItem(int position) {
        return myData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's type gets a value; the other three stay null and are
        // never touched in the switch below.
        HolderNoImage holderNoImage = null;//没有图片类型
        HolderOneImgLeft holderOneImgLeft = null;//一张图片类型
        HolderOneImgUD holderOneImgUD = null;//一张图片上下结构类型
        HolderThreeImg holderThreeImg = null;//三张图片类型
        // The type decides both which layout is inflated and which branch fills it, so it must be
        // read before convertView is checked.
        int type = getItemViewType(position);
        // A new row is inflated for its type and its child views are cached in a holder set as the
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case 0://没有图片类型
                    holderNoImage = new HolderNoImage();
                    convertView = View.inflate(context, R.layout.item_user_save_no_img, null);
                    holderNoImage.ll_time_user_save_noImg = (LinearLayout) convertView.findViewById(R.id.ll_time_user_save_noImg);
                    holderNoImage.tv_save_time_noImg = (TextView) convertView.findViewById(R.id.tv_save_time_noImg);
                    holderNoImage.tv_title_save_noImg = (TextView) convertView.findViewById(R.id.tv_title_save_noImg);
                    holderNoImage.tv_sign_save_noImg = (TextView) convertView.findViewById(R.id.tv_sign_save_noImg);
                    holderNoImage.iv_delete_item_noImg = (ImageView) convertView.findViewById(R.id.iv_delete_item_noImg);
                    convertView.setTag(holderNoImage);
                    break;
                case 1://一张图左右布局
                    holderOneImgLeft = new HolderOneImgLeft();
                    convertView = View.inflate(context, R.layout.item_user_save_one_img, null);
                    holderOneImgLeft.ll_time_user_save_oneImg = (LinearLayout) convertView.findViewById(R.id.ll_time_user_save_oneImg);
                    holderOneImgLeft.tv_save_time_oneImg = (TextView) convertView.findViewById(R.id.tv_save_time_oneImg);
                    holderOneImgLeft.iv_thum1_save_oneImg = (ImageView) convertView.findViewById(R.id.iv_thum1_save_oneImg);
                    holderOneImgLeft.tv_title_save_oneImg = (TextView) convertView.findViewById(R.id.tv_title_save_oneImg);
                    holderOneImgLeft.tv_sign_save_oneImg = (TextView) convertView.findViewById(R.id.tv_sign_save_oneImg);
                    holderOneImgLeft.iv_delete_item_oneImg = (ImageView) convertView.findViewById(R.id.iv_delete_item_oneImg);
                    convertView.setTag(holderOneImgLeft);
                    break;
                case 2://一张图上下布局
                    holderOneImgUD = new HolderOneImgUD();
                    convertView = View.inflate(context, R.layout.item_user_save_one_img_2, null);
                    holderOneImgUD.ll_time_user_save_oneImg_2 = (LinearLayout) convertView.findViewById(R.id.ll_time_user_save_oneImg_2);
                    holderOneImgUD.tv_save_time_oneImg_2 = (TextView) convertView.findViewById(R.id.tv_save_time_oneImg_2);
                    holderOneImgUD.tv_title_save_oneImg_2 = (TextView) convertView.findViewById(R.id.tv_title_save_oneImg_2);
                    holderOneImgUD.iv_thum1_save_oneImg_2 = (ImageView) convertView.findViewById(R.id.iv_thum1_save_oneImg_2);
                    holderOneImgUD.iv_delete_item_oneImg_2 = (ImageView) convertView.findViewById(R.id.iv_delete_item_oneImg_2);
                    convertView.setTag(holderOneImgUD);
                    break;
                case 3://三张图片
                    holderThreeImg = new HolderThreeImg();
                    convertView = View.inflate(context, R.layout.item_user_save_three_img, null);
                    holderThreeImg.ll_time_user_save_threeImg = (LinearLayout) convertView.findViewById(R.id.ll_time_user_save_threeImg);
                    holderThreeImg.tv_save_time_threeImg = (TextView) convertView.findViewById(R.id.tv_save_time_threeImg);
                    holderThreeImg.iv_save_thum1_threeImg = (ImageView) convertView.findViewById(R.id.iv_save_thum1_threeImg);
                    holderThreeImg.iv_save_thum2_threeImg = (ImageView) convertView.findViewById(R.id.iv_save_thum2_threeImg);
                    holderThreeImg.iv_save_thum3_threeImg = (ImageView) convertView.findViewById(R.id.iv_save_thum3_threeImg);
                    holderThreeImg.tv_save_title_threeImg = (TextView) convertView.findViewById(R.id.tv_save_title_threeImg);
                    holderThreeImg.tv_save_sign_threeImg = (TextView) convertView.findViewById(R.id.tv_save_sign_threeImg);
                    holderThreeImg.iv_delete_item_threeImg = (ImageView) convertView.findViewById(R.id.iv_delete_item_threeImg);
                    convertView.setTag(holderThreeImg);
                    break;
            }
        } else {
            // The list view only passes back a convertView made for the same view type, which is
            // why casting the tag to this type's holder holds.
            switch (type) {
                case 0:
                    holderNoImage = (HolderNoImage) convertView.getTag();
                    break;
                case 1:
                    holderOneImgLeft = (HolderOneImgLeft) convertView.getTag();

                    break;
                case 2:
                    holderOneImgUD = (HolderOneImgUD) convertView.getTag();
                    break;
                case 3:
                    holderThreeImg = (HolderThreeImg) convertView.getTag();
                    break;
            }
        }
        // Year and month come from splitting on the space, then on dashes: for a yyyy-MM-dd
        // HH:mm:ss string, index 0 of the date part is the four-digit year and index 1 the
        // two-digit month. An item time whose date part lacks a dash throws
        // ArrayIndexOutOfBoundsException here.
        String time_current = format.format(new Date());
        String year_current = time_current.split(" ")[0].split("-")[0];
        String month_current = time_current.split(" ")[0].split("-")[1];
        // These are compared as strings, not numbers, so both sides keep the zero-padded month
        // form.
        String year = myData.get(position).getTime().split(" ")[0].split("-")[0];
        String month = myData.get(position).getTime().split(" ")[0].split("-")[1];
        switch (type) {
            case 0:
                // The first row always shows its header: items from the current year show only the
                // month, older ones show the year and the month.
                if (position == 0) {
                    holderNoImage.ll_time_user_save_noImg.setVisibility(View.VISIBLE);
                    if (year.equals(year_current)) {
                        holderNoImage.tv_save_time_noImg.setText(month + "月");
                    } else {
                        holderNoImage.tv_save_time_noImg.setText(year + "年" + month + "月");
                    }
                } else {
                    // Later rows read the previous item's year and month. For example, previous
                    // month 05 and this row month 04, both in last year, gives a visible header
                    // with the year and 04. If both rows were 05 of that year, the header is
                    // hidden.
                    String year_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[0];
                    String month_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[1];
                    // For the current year only the month is compared with the row above; when it
                    // differs, the header shows the month alone.
                    if (year.equals(year_current)) {
                        if (month.equals(month_1)) {
                            holderNoImage.ll_time_user_save_noImg.setVisibility(View.GONE);
                        } else {
                            holderNoImage.ll_time_user_save_noImg.setVisibility(View.VISIBLE);
                            holderNoImage.tv_save_time_noImg.setText(month + "月");
                        }
                    } else {
                        // For other years the text is set first, and the header is hidden only
                        // when both year and month match the row above.
                        holderNoImage.tv_save_time_noImg.setText(year + "年" + month + "月");
                        if (year.equals(year_1) && month.equals(month_1)) {
                            holderNoImage.ll_time_user_save_noImg.setVisibility(View.GONE);
                        } else {
                            holderNoImage.ll_time_user_save_noImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holderNoImage.tv_title_save_noImg.setText(myData.get(position).getTitle());
                // MyData.sign is indexed by sign minus one, so sign 7 reads entry 6.
                if (myData.get(position).getSign() == 7) {
                    holderNoImage.tv_sign_save_noImg.setVisibility(View.VISIBLE);
                    holderNoImage.tv_sign_save_noImg.setText(MyData.sign[myData.get(position).getSign() - 1]);
                }
                // Visibility is set in both branches because a recycled row may still carry the
                // other state.
                if (isDelete) {
                    holderNoImage.iv_delete_item_noImg.setVisibility(View.VISIBLE);
                } else {
                    holderNoImage.iv_delete_item_noImg.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind, so the position it captures is the row
                // now shown, not the one the view was first made for.
                initOnClickListener(holderNoImage.iv_delete_item_noImg, position);
                break;
            case 1:
                // Same header rules as the text-only layout, with the header made visible in both
                // first-row branches.
                if (position == 0) {
                    if (year.equals(year_current)) {
                        holderOneImgLeft.ll_time_user_save_oneImg.setVisibility(View.VISIBLE);
                        holderOneImgLeft.tv_save_time_oneImg.setText(month + "月");
                    } else {
                        holderOneImgLeft.ll_time_user_save_oneImg.setVisibility(View.VISIBLE);
                        holderOneImgLeft.tv_save_time_oneImg.setText(year + "年" + month + "月");
                    }
                } else {
                    String year_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[0];
                    String month_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[1];
                    if (year.equals(year_current)) {
                        if (month.equals(month_1)) {
                            holderOneImgLeft.ll_time_user_save_oneImg.setVisibility(View.GONE);
                        } else {
                            holderOneImgLeft.ll_time_user_save_oneImg.setVisibility(View.VISIBLE);
                            holderOneImgLeft.tv_save_time_oneImg.setText(month + "月");
                        }
                    } else {
                        holderOneImgLeft.tv_save_time_oneImg.setText(year + "年" + month + "月");
                        if (year.equals(year_1) && month.equals(month_1)) {
                            holderOneImgLeft.ll_time_user_save_oneImg.setVisibility(View.GONE);
                        } else {
                            holderOneImgLeft.ll_time_user_save_oneImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holderOneImgLeft.tv_title_save_oneImg.setText(myData.get(position).getTitle());
                // Thumbnails go through downLoadImage so the no-image setting is applied on each
                // bind.
                downLoadImage(myData.get(position).getThum1(), holderOneImgLeft.iv_thum1_save_oneImg);
                if (myData.get(position).getSign() == 7) {
                    holderOneImgLeft.tv_sign_save_oneImg.setText(MyData.sign[myData.get(position).getSign() - 1]);
                } else {
                    // Cleared for other signs so a recycled row does not keep the label of an
                    // earlier item.
                    holderOneImgLeft.tv_sign_save_oneImg.setText("");
                }
                if (isDelete) {
                    holderOneImgLeft.iv_delete_item_oneImg.setVisibility(View.VISIBLE);
                } else {
                    holderOneImgLeft.iv_delete_item_oneImg.setVisibility(View.GONE);
                }
                initOnClickListener(holderOneImgLeft.iv_delete_item_oneImg, position);
                break;
            // This layout has no sign label; only the header, title, one thumbnail and delete icon
            // are bound.
            case 2:
                // Same header rules as the other layouts.
                if (position == 0) {
                    if (year.equals(year_current)) {
                        holderOneImgUD.ll_time_user_save_oneImg_2.setVisibility(View.VISIBLE);
                        holderOneImgUD.tv_save_time_oneImg_2.setText(month + "月");
                    } else {
                        holderOneImgUD.ll_time_user_save_oneImg_2.setVisibility(View.VISIBLE);
                        holderOneImgUD.tv_save_time_oneImg_2.setText(year + "年" + month + "月");
                    }
                } else {
                    String year_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[0];
                    String month_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[1];
                    if (year.equals(year_current)) {
                        if (month.equals(month_1)) {
                            holderOneImgUD.ll_time_user_save_oneImg_2.setVisibility(View.GONE);
                        } else {
                            holderOneImgUD.ll_time_user_save_oneImg_2.setVisibility(View.VISIBLE);
                            holderOneImgUD.tv_save_time_oneImg_2.setText(month + "月");
                        }
                    } else {
                        holderOneImgUD.tv_save_time_oneImg_2.setText(year + "年" + month + "月");
                        if (year.equals(year_1) && month.equals(month_1)) {
                            holderOneImgUD.ll_time_user_save_oneImg_2.setVisibility(View.GONE);
                        } else {
                            holderOneImgUD.ll_time_user_save_oneImg_2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holderOneImgUD.tv_title_save_oneImg_2.setText(myData.get(position).getTitle());
                downLoadImage(myData.get(position).getThum1(), holderOneImgUD.iv_thum1_save_oneImg_2);
                if (isDelete) {
                    holderOneImgUD.iv_delete_item_oneImg_2.setVisibility(View.VISIBLE);
                } else {
                    holderOneImgUD.iv_delete_item_oneImg_2.setVisibility(View.GONE);
                }
                initOnClickListener(holderOneImgUD.iv_delete_item_oneImg_2, position);
                break;
            // Three-image rows, chosen for sign 4 and 11, use the same header rules.
            case 3:
                if (position == 0) {
                    if (year.equals(year_current)) {
                        holderThreeImg.ll_time_user_save_threeImg.setVisibility(View.VISIBLE);
                        holderThreeImg.tv_save_time_threeImg.setText(month + "月");
                    } else {
                        holderThreeImg.ll_time_user_save_threeImg.setVisibility(View.VISIBLE);
                        holderThreeImg.tv_save_time_threeImg.setText(year + "年" + month + "月");
                    }
                } else {
                    String year_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[0];
                    String month_1 = myData.get(position - 1).getTime().split(" ")[0].split("-")[1];
                    if (year.equals(year_current)) {
                        if (month.equals(month_1)) {
                            holderThreeImg.ll_time_user_save_threeImg.setVisibility(View.GONE);
                        } else {
                            holderThreeImg.ll_time_user_save_threeImg.setVisibility(View.VISIBLE);
                            holderThreeImg.tv_save_time_threeImg.setText(month + "月");
                        }
                    } else {
                        holderThreeImg.tv_save_time_threeImg.setText(year + "年" + month + "月");
                        if (year.equals(year_1) && month.equals(month_1)) {
                            holderThreeImg.ll_time_user_save_threeImg.setVisibility(View.GONE);
                        } else {
                            holderThreeImg.ll_time_user_save_threeImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                holderThreeImg.tv_save_title_threeImg.setText(myData.get(position).getTitle());
                // Each of the three thumbnails loads on its own through downLoadImage.
                downLoadImage(myData.get(position).getThum1(), holderThreeImg.iv_save_thum1_threeImg);
                downLoadImage(myData.get(position).getThum2(), holderThreeImg.iv_save_thum2_threeImg);
                downLoadImage(myData.get(position).getThum3(), holderThreeImg.iv_save_thum3_threeImg);
                if (isDelete) {
                    holderThreeImg.iv_delete_item_threeImg.setVisibility(View.VISIBLE);
                } else {
                    holderThreeImg.iv_delete_item_threeImg.setVisibility(View.GONE);
                }
                initOnClickListener(holderThreeImg.iv_delete_item_threeImg, position);
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // The list view keeps a separate recycle pool per type, so this must be greater than every
        // value getItemViewType returns (0, 1 or 3 here).
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Sign 1 gives the text-only row (0), signs 4 and 11 give the three-image row (3), and
        // every other value, including unknown ones, falls to the one-image side-by-side row (1).
        switch (myData.get(position).getSign()) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 1;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 1;
                break;
            case 6:
                type = 1;
                break;
            case 7:
                type = 1;
                break;
            case 8:
                type = 1;
                break;
            case 9:
                type = 1;
                break;
            case 10:
                type = 1;
                break;
            case 11:
                type = 3;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Cached views for the text-only layout, kept as the row's tag.
     */
    private class HolderNoImage {//文字类型的文章
        private LinearLayout ll_time_user_save_noImg;
        private TextView tv_save_time_noImg;
        private TextView tv_title_save_noImg;
        private TextView tv_sign_save_noImg;
        private ImageView iv_delete_item_noImg;
    }

    /**
     * Cached views for the one-image side-by-side layout.
     */
    private class HolderOneImgLeft {//一张图左右结构
        private LinearLayout ll_time_user_save_oneImg;
        private TextView tv_save_time_oneImg;
        private ImageView iv_thum1_save_oneImg;
        private TextView tv_title_save_oneImg;
        private TextView tv_sign_save_oneImg;
        private ImageView iv_delete_item_oneImg;
    }

    /**
     * Cached views for the one-image stacked layout, which has no sign label.
     */
    private class HolderOneImgUD {//一张图上下结构
        private LinearLayout ll_time_user_save_oneImg_2;
        private TextView tv_save_time_oneImg_2;
        private TextView tv_title_save_oneImg_2;
        private ImageView iv_thum1_save_oneImg_2;
        private ImageView iv_delete_item_oneImg_2;
    }

    /**
     * Cached views for the three-image layout.
     */
    private class HolderThreeImg {//三张图
        private LinearLayout ll_time_user_save_threeImg;
        private TextView tv_save_time_threeImg;
        private ImageView iv_save_thum1_threeImg;
        private ImageView iv_save_thum2_threeImg;
        private ImageView iv_save_thum3_threeImg;
        private TextView tv_save_title_threeImg;
        private TextView tv_save_sign_threeImg;
        private ImageView iv_delete_item_threeImg;
    }

    private void downLoadImage(String url, ImageView imageView) {
        // The noImg preference is read on each call, so a change takes effect on the next bind.
        // When it is set, the default drawable is shown in place of the network image; otherwise
        // Universal Image Loader fetches and shows the url.
        boolean noImg = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
        if (noImg) {
            imageView.setImageResource(R.drawable.news_image_default);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    public void notifyDataSetChangedForUser(boolean isDelete) {
        // The flag is stored before the refresh so the rebuilt rows read the new value in getView.
        this.isDelete = isDelete;
        super.notifyDataSetChanged();
    }

    //按钮点击事件
    private void initOnClickListener(ImageView imageView, final int position) {
        // The click reads myData at the position captured at bind time, at the moment of the tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the handler gets a message from one of the response
                // paths.
                showProgressDialog();
                deleteUserSave(myData.get(position), uid, position);
            }
        });
    }

    private void deleteUserSave(final FavList favList, final String uid, final int position) {
        // Posts cid, id and uid as form fields. Volley delivers both callbacks on the main thread,
        // and each outcome is passed to handler rather than changing the list here.
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsservice.example/service/PostUnFavorites.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 counts as success. A missing status or an unparsable body
                    // throws JSONException and goes to the catch below.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        //获取消息，删除数据,发通知
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        msg.setData(bundle);
                        msg.what = 0x111;
                        handler.sendMessage(msg);

                    } else {
                        // Any other status shows a failure toast, and message 0 closes the dialog
                        // without changing the data.
                        Toast.makeText(context, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response also closes the dialog so the non-cancelable spinner is
                    // not left open.
                    handler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors take the same path: a toast, then message 0 to close
                // the dialog.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(0);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Numeric cid and id are turned into strings for the form body; uid is sent as
                // given.
                map.put("cid", favList.getCid() + "");
                map.put("id", favList.getId() + "");
                map.put("uid", uid);
                return map;
            }
        };
        // The request goes on the application-wide queue and this call returns at once.
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }


    private void showProgressDialog() {//显示消息条
        if (proDialog == null) {
            proDialog = new ProgressDialog(context);
        }
        // Settings are reapplied on every call before showing. Not cancelable, so the user cannot
        // dismiss it while the request is running.
        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proDialog.setIndeterminate(false);
        proDialog.setCancelable(false);
        proDialog.setMessage("正在删除，请稍候...");
        proDialog.show();
    }

    private void dismissProgressDialog() {//解除消息条
        // The null check covers a dismiss that comes before any dialog was made.
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that builds the adapter,
     * so the adapter is expected to be built on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 only closes the dialog; 0x111 marks a delete the server confirmed.
            switch (msg.what) {
                case 0:
                    dismissProgressDialog();
                    break;
                case 0x111://删除成功
                    int position = msg.getData().getInt("position");
                    //删除本地数据库
                    AppApplication.getMyApplication().getDaoSession().getUserSaveDao().delete(new UserSave(uid, "" + myData.get(position).getCid(), "" + myData.get(position).getId()));
                    // Removing shifts later rows up by one; notifyDataSetChanged then rebinds them
                    // with new positions, listeners and headers.
                    myData.remove(position);
                    notifyDataSetChanged();
                    dismissProgressDialog();
                    break;
            }
        }
    };
}
