/*
 * Renders one page of an image gallery: the picture loaded with Universal Image Loader, its
 * position and page count, the title and the summary. onCreate reads the ImageContent and the page
 * index from the arguments. onCreateView binds the views, fills them through showData, and then
 * calls setMarainBottom. setMarainBottom waits for layout and moves the text block by a bottom
 * margin worked out from how many lines the title and summary wrapped to. Only the page with index
 * 0 shows the title.
 */
package telririo.com.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import telririo.com.entity.ImageContent;
import telririo.com.sdnewsandroid.R;
import telririo.com.view.CustomLinearLayout;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PicContainerFragment extends Fragment {

    /**
     * This comes from the "ImageInfo" argument, or is an empty ImageContent when no arguments were
     * given.
     */
    private ImageContent imageContent;

    private RelativeLayout rl_parent_fragment;
    private ImageView iv_image_picFragment;
    private TextView tv_position_picFragment;
    private TextView tv_sumPager_picFragment;
    private TextView tv_title_picFragment;
    private TextView tv_jianjie_picFragment;

    private CustomLinearLayout customRelativeLayout;

    private LinearLayout ll_progressbar_picFragment;
    private LinearLayout ll_text_container;
    private PhotoViewAttacher attacher;
    /**
     * This is the page index from the arguments, and only 0 shows the title.
     */
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageContent = (ImageContent) bundle.getSerializable("ImageInfo");
            // getInt returns 0 when the key is absent, so a bundle without it behaves like the
            // first page.
            index = bundle.getInt("index");
        } else {
            imageContent = new ImageContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_container, null);
        initView(view);
        // initView must run first because showData and setMarainBottom use the bound fields.
        // setMarainBottom follows showData so the text is already set before its line counts are
        // read.
        showData(imageContent);
        setMarainBottom();
        initEvent();
        return view;
    }

    private void initView(View view) {
        rl_parent_fragment = (RelativeLayout) view.findViewById(R.id.rl_parent_fragment);
        iv_image_picFragment = (ImageView) view.findViewById(R.id.iv_image_picFragment);
        tv_position_picFragment = (TextView) view.findViewById(R.id.tv_position_picFragment);
        tv_sumPager_picFragment = (TextView) view.findViewById(R.id.tv_sumPager_picFragment);
        tv_title_picFragment = (TextView) view.findViewById(R.id.tv_title_picFragment);
        tv_jianjie_picFragment = (TextView) view.findViewById(R.id.tv_jianjie_picFragment);
        ll_progressbar_picFragment = (LinearLayout) view.findViewById(R.id.ll_progressbar_picFragment);
        ll_text_container = (LinearLayout) view.findViewById(R.id.ll_text_container);
        customRelativeLayout = (CustomLinearLayout) view.findViewById(R.id.customRelativeLayout);
    }

    private void showData(ImageContent imageContent) {
        ImageLoader.getInstance().displayImage(imageContent.getImgurl(), iv_image_picFragment, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            // Only a finished load hides the progress bar and shows the image. A failed or
            // cancelled load leaves the progress bar visible.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_image_picFragment.setVisibility(View.VISIBLE);
                iv_image_picFragment.setImageBitmap(bitmap);
                ll_progressbar_picFragment.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        tv_position_picFragment.setText(imageContent.getIndex());
        tv_sumPager_picFragment.setText(imageContent.getPiccount());
        // Later pages hide the title, so the text block holds only the summary.
        if (index == 0) {
            tv_title_picFragment.setText(imageContent.getTitle());
        } else {
            tv_title_picFragment.setVisibility(View.GONE);
        }
        tv_jianjie_picFragment.setText(imageContent.getSummary());

    }

    private void initEvent() {
    }

    //每次开始进入的时候都要获取TextView是几行的
    private void setMarainBottom() {
        // Posting delays the measurement until after the next layout pass, because getLineCount
        // returns 0 before a TextView is laid out.
        tv_position_picFragment.post(new Runnable() {
            @Override
            public void run() {
                int line_title = tv_title_picFragment.getLineCount();
                int line_jianjie = tv_jianjie_picFragment.getLineCount();
                // The summary's line height is the unit for both title lines and summary lines.
                int lineHeight = tv_jianjie_picFragment.getLineHeight();
                // The margin is -(summary lines - offset) × lineHeight, with offset 6 for a
                // one-line title, and the >6 and ≤6 branches use the same formula. Example: 9
                // summary lines at 40 px give -(9-6)×40 = -120, which moves the container's bottom
                // edge 120 px down. With 4 summary lines the result is +80, which raises it.
                if (line_title == 1) {
                    //标题行数为 1 行
                    if (line_jianjie > 6) {
                        //简介大于 6 行
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        params.setMargins(0, 0, 0, -(line_jianjie - 6) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    } else {
                        //简介小于等于 6 行
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        params.setMargins(0, 0, 0, -(line_jianjie - 6) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    }
                } else if (line_title == 2) {
                    //标题行数为 2 行
                    if (line_jianjie > 6) {
                        //简介大于 6 行
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        // A second title line takes the room of one summary line, so the offset
                        // drops to 5. For example, 9 lines at 40 px give -(9-5)×40 = -160.
                        params.setMargins(0, 0, 0, -(line_jianjie - 5) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    } else {
                        //简介小于等于 6 行
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        params.setMargins(0, 0, 0, -(line_jianjie - 5) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    }
                } else {
                    //标题行数大于 2 行
                    if (line_jianjie > 6) {
                        //简介大于 6 行
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        // Any other title line count, such as 0 or 3, starts from offset 6, and
                        // the checks below may replace that result.
                        params.setMargins(0, 0, 0, -(line_jianjie - 6) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    } else {
                        //简介小于等于 6 行
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        params.setMargins(0, 0, 0, -(line_jianjie - 6) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    }

                    // Short summaries get the margin recomputed with smaller offsets. These checks
                    // run in order, so for a one-line summary the last check wins.
                    if (line_jianjie < 3) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        // For example, a two-line summary at 40 px ends here at -(2-5)×40 = +120.
                        // A one-line summary goes on to the next check and gets -(1-4)×40 = +120.
                        params.setMargins(0, 0, 0, -(line_jianjie - 5) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    }

                    if (line_jianjie == 1) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_text_container.getLayoutParams();
                        params.setMargins(0, 0, 0, -(line_jianjie - 4) * lineHeight);
                        ll_text_container.setLayoutParams(params);
                    }

                }
            }
        });
    }
}
