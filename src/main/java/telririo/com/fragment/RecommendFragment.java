/*
 * Fills up to five fixed recommendation slots, each a thumbnail and a title, from a JSON array
 * passed as the "RecommendedList" argument. Tapping a slot opens PicPagerActivity for it. initData
 * parses each array element with Gson into a Recommended and stores it as the tag of that slot's
 * image view. onClick later reads the tag back, so the tag is the only link between the parsed
 * data and the click handling. Slots are filled by position, so element 0 goes to the first slot
 * and so on.
 */
package telririo.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import telririo.com.entity.Recommended;
import telririo.com.sdnewsandroid.PicPagerActivity;
import telririo.com.sdnewsandroid.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance acts as the click listener for all five slot containers and tells them apart by
 * view id.
 */
public class RecommendFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_first_recommend;
    private TextView tv_first_recommend;
    private ImageView iv_second_recommend;
    private TextView tv_second_recommend;
    private ImageView iv_third_recommend;
    private TextView tv_third_recommend;
    private ImageView iv_forth_recommend;
    private TextView tv_forth_recommend;
    private ImageView iv_fifth_recommend;
    private TextView tv_fifth_recommend;

    private LinearLayout ll_first_container_recommend;
    private LinearLayout ll_second_container_recommend;
    private LinearLayout ll_third_container_recommend;
    private LinearLayout ll_forth_container_recommend;
    private LinearLayout ll_fifth_container_recommend;

    /**
     * Holds the raw JSON array text, and the empty-string default means no slot is filled.
     */
    private String json_RecommendedList = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            json_RecommendedList = bundle.getString("RecommendedList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData and initEvent both use views that initView binds, so initView must run first.
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        iv_first_recommend = (ImageView) view.findViewById(R.id.iv_first_recommend);
        tv_first_recommend = (TextView) view.findViewById(R.id.tv_first_recommend);
        iv_second_recommend = (ImageView) view.findViewById(R.id.iv_second_recommend);
        tv_second_recommend = (TextView) view.findViewById(R.id.tv_second_recommend);
        iv_third_recommend = (ImageView) view.findViewById(R.id.iv_third_recommend);
        tv_third_recommend = (TextView) view.findViewById(R.id.tv_third_recommend);
        iv_forth_recommend = (ImageView) view.findViewById(R.id.iv_forth_recommend);
        tv_forth_recommend = (TextView) view.findViewById(R.id.tv_forth_recommend);
        iv_fifth_recommend = (ImageView) view.findViewById(R.id.iv_fifth_recommend);
        tv_fifth_recommend = (TextView) view.findViewById(R.id.tv_fifth_recommend);

        ll_first_container_recommend = (LinearLayout) view.findViewById(R.id.ll_first_container_recommend);
        ll_second_container_recommend = (LinearLayout) view.findViewById(R.id.ll_second_container_recommend);
        ll_third_container_recommend = (LinearLayout) view.findViewById(R.id.ll_third_container_recommend);
        ll_forth_container_recommend = (LinearLayout) view.findViewById(R.id.ll_forth_container_recommend);
        ll_fifth_container_recommend = (LinearLayout) view.findViewById(R.id.ll_fifth_container_recommend);
    }

    private void initData() {
        // An empty string skips parsing, so every slot keeps its layout defaults and its tag stays
        // null.
        if (!json_RecommendedList.equals("")) {
            Gson gson = new Gson();
            try {
                // A malformed string throws here before any slot is filled. A JSONException from a
                // later get would leave the earlier slots filled.
                JSONArray jsonArray = new JSONArray(json_RecommendedList);
                // Each element is turned back into text with toString and parsed by Gson into a
                // Recommended. The switch maps each index to a slot, and elements from index 5 on
                // reach default and are ignored. For example, a three-element array fills slots
                // one to three and leaves slots four and five untagged.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    switch (i) {
                        case 0:
                            Recommended r1 = gson.fromJson(jsonArray.get(i).toString(), Recommended.class);
                            tv_first_recommend.setText(r1.getTitle());
                            ImageLoader.getInstance().displayImage(r1.getThum1(), iv_first_recommend);
                            // The tag carries the whole Recommended, so onClick can read cid, tip,
                            // id and thum1 without parsing again.
                            iv_first_recommend.setTag(r1);
                            break;
                        case 1:
                            Recommended r2 = gson.fromJson(jsonArray.get(i).toString(), Recommended.class);
                            tv_second_recommend.setText(r2.getTitle());
                            ImageLoader.getInstance().displayImage(r2.getThum1(), iv_second_recommend);
                            iv_second_recommend.setTag(r2);
                            break;
                        case 2:
                            Recommended r3 = gson.fromJson(jsonArray.get(i).toString(), Recommended.class);
                            tv_third_recommend.setText(r3.getTitle());
                            ImageLoader.getInstance().displayImage(r3.getThum1(), iv_third_recommend);
                            iv_third_recommend.setTag(r3);
                            break;
                        case 3:
                            Recommended r4 = gson.fromJson(jsonArray.get(i).toString(), Recommended.class);
                            tv_forth_recommend.setText(r4.getTitle());
                            ImageLoader.getInstance().displayImage(r4.getThum1(), iv_forth_recommend);
                            iv_forth_recommend.setTag(r4);
                            break;
                        case 4:
                            Recommended r5 = gson.fromJson(jsonArray.get(i).toString(), Recommended.class);
                            tv_fifth_recommend.setText(r5.getTitle());
                            ImageLoader.getInstance().displayImage(r5.getThum1(), iv_fifth_recommend);
                            iv_fifth_recommend.setTag(r5);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initEvent() {
        // Clicks are taken on the whole container, not only the image, even though the data sits
        // on the image view's tag.
        ll_first_container_recommend.setOnClickListener(this);
        ll_second_container_recommend.setOnClickListener(this);
        ll_third_container_recommend.setOnClickListener(this);
        ll_forth_container_recommend.setOnClickListener(this);
        ll_fifth_container_recommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A slot that initData left untagged (a list shorter than five) opens nothing.
        switch (v.getId()) {
            // Each case reads the tag from the image view of the same slot. A container id must
            // stay paired with its own image view, or a tap would open another item.
            case R.id.ll_first_container_recommend:
                Recommended r1 = (Recommended) iv_first_recommend.getTag();
                if (r1 != null) startActivity(getActivity(), r1.getCid(), r1.getTip(), r1.getId(), r1.getThum1());
                break;
            case R.id.ll_second_container_recommend:
                Recommended r2 = (Recommended) iv_second_recommend.getTag();
                if (r2 != null) startActivity(getActivity(), r2.getCid(), r2.getTip(), r2.getId(), r2.getThum1());
                break;
            case R.id.ll_third_container_recommend:
                Recommended r3 = (Recommended) iv_third_recommend.getTag();
                if (r3 != null) startActivity(getActivity(), r3.getCid(), r3.getTip(), r3.getId(), r3.getThum1());
                break;
            case R.id.ll_forth_container_recommend:
                Recommended r4 = (Recommended) iv_forth_recommend.getTag();
                if (r4 != null) startActivity(getActivity(), r4.getCid(), r4.getTip(), r4.getId(), r4.getThum1());
                break;
            case R.id.ll_fifth_container_recommend:
                Recommended r5 = (Recommended) iv_fifth_recommend.getTag();
                if (r5 != null) startActivity(getActivity(), r5.getCid(), r5.getTip(), r5.getId(), r5.getThum1());
                break;
            default:
                break;
        }
    }

    /**
     * This helper shares the name Fragment.startActivity but takes five parameters. The call
     * inside resolves to the framework's startActivity(Intent) because it passes a single Intent.
     * The activity receives the values as extras under the keys cid, tip, id and thum1.
     */
    private void startActivity(Context context, String cid, String tip, String id, String thum1) {
        Intent picPagerIntent = new Intent(context, PicPagerActivity.class);
        picPagerIntent.putExtra("cid", cid);
        picPagerIntent.putExtra("tip", tip);
        picPagerIntent.putExtra("id", id);
        picPagerIntent.putExtra("thum1", thum1);
        startActivity(picPagerIntent);
    }
}
