/*
 * Shows a single image from the "url_img" argument, unless the app-wide "noImg" preference is on.
 * onCreate reads the URL, and onCreateView inflates and binds the image view. loadImage then
 * passes the URL to Universal Image Loader.
 */
package telririo.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import telririo.com.app.AppApplication;
import telririo.com.sdnewsandroid.R;

public class PicWebConFragment extends Fragment{

    private String url_img;
    private ImageView iv_show_fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            url_img = bundle.getString("url_img");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_web_con,container,false);
        initView(view);
        loadImage(url_img,iv_show_fragment);
        return view;
    }

    private void initView(View view) {
        iv_show_fragment = (ImageView) view.findViewById(R.id.iv_show_fragment);
    }

    private void loadImage(String url, ImageView imageView) {
        // When noImg is true, no image is requested and the image view keeps whatever the layout
        // gives it. A missing preference counts as false.
        boolean noImg = AppApplication.getMyApplication().getPreferences().getBoolean("noImg", false);
        if (!noImg) {
            ImageLoader.getInstance().displayImage(url,imageView);
        }
    }
}
