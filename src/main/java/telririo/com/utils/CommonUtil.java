/*
 * Static string helper; isEmpty trims before measuring, so "  " counts as empty.
 */
package telririo.com.utils;

public class CommonUtil {

    //字符串是否为空(null 或只含空白)
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
