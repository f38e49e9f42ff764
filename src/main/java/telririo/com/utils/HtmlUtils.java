/*
 * Wraps every literal occurrence of key in content in a red font tag.
 */
package telririo.com.utils;

public class HtmlUtils {
    public static String htmlformat(String content,String key){
        String key_style="<font color=#ff3333>"+key+"</font>";
        return content.replace(key,key_style);

    }
}
