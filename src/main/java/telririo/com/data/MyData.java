/*
 * Static lookup tables, filled once by the static initializer when the class is first used. The
 * initializer maps 17 city names to Area objects numbered 1 to 17, and five font-scale values to
 * their labels.
 */
package telririo.com.data;

import java.util.HashMap;
import java.util.Map;

import telririo.com.entity.Area;
import telririo.com.sdnewsandroid.R;

public class MyData {
    public static final String[] sign = new String[] { "无图", "单图", "幻灯",
            "多图", "专题", "活动", "直播", "视频", "推广", "外链", "图集" };
    public static final String[] tip = new String[] { "标准", "图片", "直播", "专题",
            "外链" };
    /**
     * A mutable HashMap keyed by city name, so a lookup needs the exact name stored here, and any
     * caller can add or replace entries.
     */
    public static Map<String, Area> area = new HashMap<>();
    public static final String SMS_APPKEY = "YOUR_SMS_APPKEY";//短信appkey
    public static final String SMS_APPSECRET = "YOUR_SMS_APPSECRET";//短信APPSECRET
    public static final String DES_KEY = "CHANGEME";//DES加密key
    /**
     * Keys run from 110 to 150 in steps of 10. 120 is the value AppApplication writes as the
     * default under the textSize preference.
     */
    public static Map<Integer,String> textSize;   //字号
    /**
     * Twelve drawable ids, load_wait_1 to load_wait_12, at indexes 0 to 11.
     */
    public static int[] anim = new int[]{R.drawable.load_wait_1,R.drawable.load_wait_2,R.drawable.load_wait_3,
                                        R.drawable.load_wait_4,R.drawable.load_wait_5,R.drawable.load_wait_6,
                                        R.drawable.load_wait_7,R.drawable.load_wait_8,R.drawable.load_wait_9,
                                        R.drawable.load_wait_10,R.drawable.load_wait_11,R.drawable.load_wait_12};//动画数组
    static {
        area.put("济南", new Area(1, "济南"));
        area.put("青岛", new Area(2, "青岛"));
        area.put("淄博", new Area(3, "淄博"));
        area.put("枣庄", new Area(4, "枣庄"));
        area.put("东营", new Area(5, "东营"));
        area.put("烟台", new Area(6, "烟台"));
        area.put("潍坊", new Area(7, "潍坊"));
        area.put("济宁", new Area(8, "济宁"));
        area.put("泰安", new Area(9, "泰安"));
        area.put("威海", new Area(10, "威海"));
        area.put("日照", new Area(11, "日照"));
        area.put("莱芜", new Area(12, "莱芜"));
        area.put("临沂", new Area(13, "临沂"));
        area.put("德州", new Area(14, "德州"));
        area.put("聊城", new Area(15, "聊城"));
        area.put("滨州", new Area(16, "滨州"));
        area.put("菏泽", new Area(17, "菏泽"));

        textSize = new HashMap<>();
        textSize.put(110,"小号字体");
        textSize.put(120,"中号字体");
        textSize.put(130,"大号字体");
        textSize.put(140,"特大号字体");
        textSize.put(150,"巨大号字体");

    }
}
