/*
 * Shows a comment list in a ListView and fetches the comments for a chosen item over Volley.
 * onCreateView builds the adapter around the shared myCommentData list, noteLoadCommentList
 * empties that list and requests page 1, and the response callback appends the parsed comments and
 * refreshes the adapter. The close control calls back into the host, which onAttach requires to
 * implement OnFragmentInteractionListener. noteLoadCommentList uses myRightAdapter, so it can run
 * only after onCreateView.
 */
package telririo.com.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telririo.com.adapter.MyRightAdapter;
import telririo.com.app.AppApplication;
import telririo.com.entity.CommentList;
import telririo.com.sdnewsandroid.R;

/**
 * 图组、专题右侧的评论列表
 */
public class SlidPicRightFragment extends Fragment {

    /**
     * Set in onAttach to the host activity; the close handler calls it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The same list instance the adapter holds, so changes show after notifyDataSetChanged; it is
     * never replaced, only cleared and appended to.
     */
    private List<CommentList> myCommentData = new ArrayList<CommentList>();
    private MyRightAdapter myRightAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slid_pic_right, container, false);

        ListView lv_comment_slidPicRightFragment = (ListView) view.findViewById(R.id.lv_comment_slidPicRightFragment);
        myRightAdapter = new MyRightAdapter(getActivity(), myCommentData);
        lv_comment_slidPicRightFragment.setAdapter(myRightAdapter);

        view.findViewById(R.id.tv_guanbi_slidPicRightFragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentInteraction();
            }
        });
        return view;
    }

    /**
     * 加载该条目的评论
     */
    public void noteLoadCommentList(String cid, String id) {
        // Clearing and notifying at once removes the previous item's comments before the new
        // response arrives.
        myCommentData.clear();
        myRightAdapter.notifyDataSetChanged();
        // getComment takes id before cid, the reverse of this method's parameter order.
        getComment(id, cid, 1);
    }

    private void getComment(final String id, final String cid, final int page) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://app.newsapp.example/service/GetCommentList.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    // Any other status leaves the list as it was cleared, with no message shown.
                    if (status == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray commentlist = data.getJSONArray("commentlist");
                        Gson gson = new Gson();
                        // TypeToken carries the generic List<CommentList> type, which a plain
                        // class literal cannot express.
                        List<CommentList> temp = gson.fromJson(commentlist.toString(), new TypeToken<List<CommentList>>() {
                        }.getType());
                        // Appends rather than replaces, so a second response for the same list
                        // adds to the first.
                        if (temp != null && temp.size() > 0) {
                            myCommentData.addAll(temp);
                        }
                        myRightAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures only show a toast; the list stays empty.
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("cid", cid);
                // page is sent as text, e.g. "1" for the first page.
                map.put("page", page + "");
                return map;
            }
        };
        AppApplication.getMyApplication().getRequestQueue().add(request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at once if the host does not implement the listener, and it is
            // rethrown with a readable message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Host activities implement this to close the panel.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }
}
