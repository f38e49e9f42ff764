/*
 * Shows a comment-entry dialog and posts the typed text to the news portal's comment service. The
 * constructor's uid, id and cid are also stored in the arguments bundle, so onCreate can restore
 * them when the framework recreates the fragment through the empty constructor. onCreateView
 * inflates the layout, binds the four views and wires the cancel, submit and outside-tap
 * listeners. Submit calls writeComment, which queues a Volley POST on the application's shared
 * request queue. The isCommenting flag links the click handler to the reply callbacks and is the
 * only state they share.
 */
package telririo.com.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import telririo.com.app.AppApplication;
import telririo.com.sdnewsandroid.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because the class declares a constructor that takes
 * parameters.
 */
@SuppressLint("ValidFragment")
public class CustomDialogFragment extends DialogFragment {

    private LinearLayout ll_background_dialog;
    private ImageView iv_quxiao_popup;
    private ImageView iv_write_popup;
    private EditText et_comment_popup;

    /**
     * These request parameters are the user account, the news id and the cid, and they are sent
     * unchanged in the POST body.
     */
    private String uid;
    private String id;
    private String cid;
    /**
     * Blocks a second submit while a request is in flight. It is set before the request is queued
     * and cleared when the reply is read, whatever it holds, or on a network error.
     */
    private boolean isCommenting = false;

    /**
     * The framework uses this constructor when it restores the dialog. The fields then come from
     * the arguments in onCreate, or stay null if no arguments were set.
     */
    public CustomDialogFragment() {
    }

    public CustomDialogFragment(String uid, String id, String cid) {
        this.uid = uid;
        this.id = id;
        this.cid = cid;
        // The array order uid, id, cid must match the indexes that onCreate reads back.
        setArguments(new Bundle());
        getArguments().putStringArray("ids", new String[]{uid, id, cid});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the empty constructor was used directly, and then the three
        // ids stay null.
        if (getArguments() != null) {
            String[] ids = getArguments().getStringArray("ids");
            uid = ids[0];
            id = ids[1];
            cid = ids[2];
        }
        // This is a Holo light dialog theme with no action bar, and onCreateView then makes the
        // window background transparent.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because the root is null, the layout_ attributes of the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.popup_write_comment, null);
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        iv_quxiao_popup = (ImageView) view.findViewById(R.id.iv_quxiao_popup);
        iv_write_popup = (ImageView) view.findViewById(R.id.iv_write_popup);
        et_comment_popup = (EditText) view.findViewById(R.id.et_comment_popup);
        ll_background_dialog = (LinearLayout) view.findViewById(R.id.ll_background_dialog);
    }

    private void initEvent() {
        //取消
        iv_quxiao_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//取消弹框
            }
        });
        // 提交
        iv_write_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text must be at least two characters long, so a single character gets the
                // same empty-content toast as an empty field. Whitespace is not trimmed, so two
                // spaces pass this check.
                if (et_comment_popup.getText().toString().length() > 1) {
                    if (!isCommenting){
                        // The flag is set before the request is queued, so a quick second tap sees
                        // it and only shows a toast.
                        isCommenting = true;
                        writeComment(uid, et_comment_popup.getText().toString(), id, cid);
                    }else{
                        Toast.makeText(getActivity(), "正在评论，请勿重复操作", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //点击空白处取消Dialog
        ll_background_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//取消弹框
            }
        });
    }

    private void writeComment(final String uid, final String content, final String id, final String cid) {
        StringRequest sr = new StringRequest(Request.Method.POST, "http://app.newsportal.example/service/PostComment.ashx", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Volley delivers the reply on the main thread. If the fragment has been detached
                // by then, getActivity is null and the reply is dropped without a toast.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status 1 means the comment was accepted, and the dialog closes. Any other
                    // status leaves the dialog open with the text kept, so the user can submit
                    // again.
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                        dismiss();//取消弹框
                    } else {
                        Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
                    }
                    isCommenting = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    isCommenting = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
                isCommenting = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);        //用户账号
                map.put("content", content);//评论内容
                map.put("id", id);          //新闻id
                map.put("cid", cid);        //CID
                return map;
            }
        };
        // The shared application queue runs the request off the main thread and calls back on it.
        AppApplication.getMyApplication().getRequestQueue().add(sr);
    }

    //弹出输入法
    private void autoFocus() {
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        // HIDE_NOT_ALWAYS lets it hide only if it was not forced open.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
