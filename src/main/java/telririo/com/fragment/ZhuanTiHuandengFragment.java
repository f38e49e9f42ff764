/*
 * Shows one slide of a carousel: a thumbnail, a title, a 1-based position and a total count, all
 * taken from the fragment's arguments. Tapping the image opens a screen chosen by the entity's tip
 * value. onCreate reads the arguments, and onCreateView then runs initView, initData and initEvent
 * in that order, because the last two use the views that initView looks up. When no "spinner"
 * entity was passed, the slide stays empty and taps do nothing.
 */
package telririo.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import telririo.com.entity.SpinnerListEntity;
import telririo.com.sdnewsandroid.DangeContentActivity;
import telririo.com.sdnewsandroid.OnLineActivity;
import telririo.com.sdnewsandroid.PicPagerActivity;
import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.WebViewActivity;
import telririo.com.sdnewsandroid.ZhuanTiActivity;

public class ZhuanTiHuandengFragment extends Fragment {

    private ImageView iv_zhuanti_fragment;
    /**
     * Null when the fragment had no arguments or no "spinner" entry; initData and the click
     * listener both check it before use.
     */
    private SpinnerListEntity myData;
    private TextView tv_describe_zhuanti_fragment;
    private TextView tv_position_zhuanti_fragment;
    private TextView tv_number_zhuanti_fragment;
    /**
     * Both values arrive as strings from the arguments; position is zero-based and is only parsed
     * when it is shown.
     */
    private String position,sumCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument=getArguments();
        if (argument!=null){
            // The cast holds only if the caller stored a SpinnerListEntity under "spinner"; any
            // other Serializable fails here with a ClassCastException.
            myData= (SpinnerListEntity) argument.getSerializable("spinner");
            position=argument.getString("position");
            sumCount=argument.getString("sumCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_zhuan_ti_huandeng,container,false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view){
        iv_zhuanti_fragment= (ImageView) view.findViewById(R.id.iv_zhuanti_fragment);
        tv_describe_zhuanti_fragment= (TextView) view.findViewById(R.id.tv_describe_zhuanti_fragment);
        tv_position_zhuanti_fragment= (TextView) view.findViewById(R.id.tv_position_zhuanti_fragment);
        tv_number_zhuanti_fragment= (TextView) view.findViewById(R.id.tv_number_zhuanti_fragment);
    }
    private void initData(){
        if (myData!=null){
            ImageLoader.getInstance().displayImage(myData.getThum1(),iv_zhuanti_fragment);
            tv_describe_zhuanti_fragment.setText(myData.getTitle());
            // Converts the zero-based position to a one-based label, so "0" shows "1". When an
            // entity is present, position must be a decimal integer string, or Integer.valueOf
            // throws.
            tv_position_zhuanti_fragment.setText((Integer.valueOf(position)+1)+"");
            tv_number_zhuanti_fragment.setText(sumCount);
        }
    }
    private void initEvent(){
        iv_zhuanti_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myData == null) {
                    return;
                }
                // Tips 1 to 4 pass cid, tip and id as strings to different detail screens; tip 5
                // passes only the link to the web view; any other tip value is ignored.
                switch (myData.getTip()){
                    case 1://标准新闻
                        Intent biaozhun=new Intent(getActivity(), DangeContentActivity.class);
                        biaozhun.putExtra("cid",myData.getCid()+"");
                        biaozhun.putExtra("tip",myData.getTip()+"");
                        biaozhun.putExtra("id",myData.getId()+"");
                        getActivity().startActivity(biaozhun);
                        break;
                    case 2://组图新闻
                        Intent tupian=new Intent(getActivity(),PicPagerActivity.class);
                        tupian.putExtra("cid",myData.getCid()+"");
                        tupian.putExtra("tip",myData.getTip()+"");
                        tupian.putExtra("id",myData.getId()+"");
                        getActivity().startActivity(tupian);
                        break;
                    case 3:
                        Intent line=new Intent(getActivity(), OnLineActivity.class);
                        line.putExtra("cid",myData.getCid()+"");
                        line.putExtra("tip",myData.getTip()+"");
                        line.putExtra("id",myData.getId()+"");
                        getActivity().startActivity(line);
                        break;
                    case 4://专题新闻
                        Intent zhuanti=new Intent(getActivity(), ZhuanTiActivity.class);
                        zhuanti.putExtra("cid",myData.getCid()+"");
                        zhuanti.putExtra("tip",myData.getTip()+"");
                        zhuanti.putExtra("id",myData.getId()+"");
                        getActivity().startActivity(zhuanti);

                        break;
                    case 5://外联链接
                        Intent wailian=new Intent(getActivity(), WebViewActivity.class);
                        wailian.putExtra("link",myData.getLink());
                        getActivity().startActivity(wailian);
                        break;
                }
            }
        });
    }

   @Override
   public void onDetach() {
       super.onDetach();
      try {
          // Looks up the private child-manager field declared on the support Fragment class by
          // name and clears it on this instance after the normal detach.
          Field childFragmentManager=Fragment.class.getDeclaredField("mChildFragmentManager");
          childFragmentManager.setAccessible(true);
          childFragmentManager.set(this,null);
      }catch (NoSuchFieldException e){
          // A missing field or blocked access is rethrown unchecked, so detaching crashes rather
          // than continuing silently.
          throw  new RuntimeException(e);
      }catch (IllegalAccessException e){
          throw new RuntimeException(e);
      }
    }
}
