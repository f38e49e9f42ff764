/*
 * Offers one bottom popup from which an article can be shared to WeChat friends, Moments or
 * Favorites, QQ, QQ Zone, a Weibo screen, email, SMS or the clipboard. showShare initialises
 * ShareSDK and then calls showSharePopup, which inflates the layout, wires one click listener per
 * row and shows the window; each row dismisses the popup once it has started its action. The
 * ShareSDK rows report back only through the passed Handler by sending empty messages: 2184 on
 * completion, 1911 or 2457 on error, nothing on cancel. The other rows hand the data to system
 * intents, SinaShareActivity or the clipboard.
 */
package telririo.com.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import telririo.com.sdnewsandroid.R;
import telririo.com.sdnewsandroid.SinaShareActivity;

public class ShareUtil {

	/*调取手机发短信的功能*/
	public static void sendSMS(Context context,String smsBody)
	{
		// A bare smsto: URI carries no recipient, so only the body is filled in, through the
		// sms_body extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);
	}
	
	/*调取手机发邮件的功能*/
		public static void sendEmail(Context context,String emailTitle,String emailBody)
		{
			//系统默认的Action
			Intent data=new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a bare mailto: URI narrows the choice to email apps and leaves
			// the recipient empty; subject and body travel in the standard extras.
			data.setData(Uri.parse("mailto:"));
			data.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
			data.putExtra(Intent.EXTRA_TEXT, emailBody);
			context.startActivity(data);
		}
		
		public static void copy(Context context,String link)
		{
			
			// Puts link on the system clipboard as plain text, replacing the current clip.
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
                cmb.setText(link); 
			
			
		}

		/**
		 * initSDK runs first so the SDK is set up before any row asks it for a platform; calling
		 * showSharePopup on its own skips that step.
		 */
		public static void showShare(final Context context, final String title, final String text,
				final String url,final String image_url,final String id,final Handler handler) {
			ShareSDK.initSDK(context);


			showSharePopup(context, title, text, url, image_url, id,handler);

		}

		//share popup
		public static void showSharePopup(final Context context, final String title, final String text,
				final String url,final String image_url,final String id,final Handler handler) {

			// context must be an Activity, because the window is anchored to its decor view at the
			// end; the final parameters are captured by the listeners and read only when a row is
			// tapped.
			View view = View.inflate(context, R.layout.popup_share_layout, null);
			final PopupWindow shareWindow = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			shareWindow.setFocusable(true);

			// A non-null background, together with focus, lets a touch outside the popup or the
			// back key close it.
			shareWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

			// 微信-好友
			view.findViewById(R.id.ll_share_weChat_friend).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					T.show(context, "分享到微信好友", Toast.LENGTH_SHORT);
					Wechat.ShareParams sp_friends = new Wechat.ShareParams();
					sp_friends.setTitle(title);
					sp_friends.setText("来自感知山东客户端");
					// The link is built from id, not from url: id 42 becomes the page 42.html
					// under the touch path. The text argument is not used here, because the card
					// text is fixed.
					sp_friends.setUrl("http://news-portal.example/touch/"+id+".html");
					// A null or empty image_url falls back to the bundled app logo, decoded into a
					// Bitmap on each tap, so every card gets an image.
					if (image_url != null && !image_url.equals("")) {
						sp_friends.setImageUrl(image_url);
					} else {
						Bitmap bp_friend = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_logo);
						sp_friends.setImageData(bp_friend);
					}
					// SHARE_WEBPAGE sends a link card made of the title, text, link and image set
					// above.
					sp_friends.setShareType(Platform.SHARE_WEBPAGE);

					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					// Results go to the handler: 2184 on success and 1911 on error for this row
					// only, while cancelling sends nothing.
					weixin.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							handler.sendEmptyMessage(1911);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							handler.sendEmptyMessage(2184);
						}

						@Override
						public void onCancel(Platform platform, int action) {

						}
					});
					// share returns without waiting; the outcome arrives later through the
					// listener, so the popup can be dismissed right away.
					weixin.share(sp_friends);

					shareWindow.dismiss();

				}
			});

			// 微信-朋友圈
			view.findViewById(R.id.ll_share_weChat_comment).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					T.show(context,"分享到微信朋友圈", Toast.LENGTH_SHORT);

					WechatMoments.ShareParams sp_moment = new WechatMoments.ShareParams();
					sp_moment.setTitle(title);
					sp_moment.setText("来之感知山东客户端");
					// Same id-based link and image fallback as the friend row, but errors send
					// 2457 instead of 1911.
					sp_moment.setUrl("http://news-portal.example/touch/"+id+".html");
					if (image_url != null && !image_url.equals("")) {
						sp_moment.setImageUrl(image_url);
					} else {
						Bitmap bp_moment = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_logo);
						sp_moment.setImageData(bp_moment);
					}
					sp_moment.setShareType(Platform.SHARE_WEBPAGE);

					Platform weixin_moment = ShareSDK.getPlatform(WechatMoments.NAME);
					weixin_moment.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							handler.sendEmptyMessage(2457);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							handler.sendEmptyMessage(2184);

						}

						@Override
						public void onCancel(Platform platform, int action) {

						}
					});
					weixin_moment.share(sp_moment);

					shareWindow.dismiss();
				}
			});

			// 微信-收藏
			view.findViewById(R.id.ll_share_weChat_save).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					T.show(context, "分享到微信收藏", Toast.LENGTH_SHORT);
					WechatFavorite.ShareParams sp_favorite = new WechatFavorite.ShareParams();
					sp_favorite.setTitle(title);
					sp_favorite.setText("来之感知山东客户端");
					// Favorites reuses the Moments pattern, including 2457 on error and 2184 on
					// success.
					sp_favorite.setUrl("http://news-portal.example/touch/"+id+".html");
					if (image_url != null && !image_url.equals("")) {
						sp_favorite.setImageUrl(image_url);
					} else {
						Bitmap bp_moment = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_logo);
						sp_favorite.setImageData(bp_moment);
					}
					sp_favorite.setShareType(Platform.SHARE_WEBPAGE);

					Platform weixin_favorite = ShareSDK.getPlatform(WechatFavorite.NAME);
					weixin_favorite.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							handler.sendEmptyMessage(2457);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							handler.sendEmptyMessage(2184);
						}

						@Override
						public void onCancel(Platform platform, int action) {

						}
					});
					weixin_favorite.share(sp_favorite);

					shareWindow.dismiss();
				}
			});

			// QQ-好友
			view.findViewById(R.id.ll_share_qq_friend).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					cn.sharesdk.tencent.qq.QQ.ShareParams sp_qq = new cn.sharesdk.tencent.qq.QQ.ShareParams();
					// QQ sets public fields directly, links the title to url rather than the
					// id-based page, and sets no text.
					sp_qq.title = title;
					sp_qq.titleUrl = url;
					if (image_url != null && !image_url.equals("")) {
						sp_qq.setImageUrl(image_url);
					} else {
						Bitmap bp_moment = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_logo);
						sp_qq.setImageData(bp_moment);
					}
					sp_qq.setShareType(Platform.SHARE_WEBPAGE);

					Platform qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
					qq.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							handler.sendEmptyMessage(2457);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

							handler.sendEmptyMessage(2184);

						}

						@Override
						public void onCancel(Platform platform, int action) {

						}
					});
					qq.share(sp_qq);

					shareWindow.dismiss();
				}
			});

			// QQ-空间
			view.findViewById(R.id.ll_share_qq_zone).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This row toasts directly instead of going through T.
					Toast.makeText(context, "QQ空间", Toast.LENGTH_SHORT).show();

					QZone.ShareParams sp_qz = new QZone.ShareParams();
					sp_qz.setTitle(title);
					sp_qz.setTitleUrl(url);
					if (image_url != null && !image_url.equals("")) {
						sp_qz.setImageUrl(image_url);
					} else {
						Bitmap bp_moment = BitmapFactory.decodeResource(context.getResources(),R.drawable.app_logo);
						sp_qz.setImageData(bp_moment);
					}
					// QZone also gets a fixed site name and site URL; the title itself links to
					// url.
					sp_qz.setSiteUrl("http://news-portal.example/");
					sp_qz.setSite("感知山东");
					sp_qz.setShareType(Platform.SHARE_WEBPAGE);

					Platform qz = ShareSDK.getPlatform(QZone.NAME);
					qz.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							handler.sendEmptyMessage(2457);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

							handler.sendEmptyMessage(2184);

						}

						@Override
						public void onCancel(Platform platform, int action) {

							// Only the QZone row does anything on cancel, and it only logs.
							Log.d("share--", "onCancel");

						}
					});
					qz.share(sp_qz);

					shareWindow.dismiss();
				}
			});

			// 新浪微博

			view.findViewById(R.id.ll_share_sina_weibo).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                   // Weibo sharing does not go through ShareSDK here; SinaShareActivity receives
                   // title, image_url and url as extras under those same key names.
                   Intent intent=new Intent(context, SinaShareActivity.class);
                   intent.putExtra("title", title);
                   intent.putExtra("image_url", image_url);
                   intent.putExtra("url", url);
                   context.startActivity(intent);
					shareWindow.dismiss();
				}
			});

			//邮箱

			view.findViewById(R.id.ll_share_email).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Email uses title as the subject and text as the body; no link is added.
					ShareUtil.sendEmail(context, title, text);
					shareWindow.dismiss();
				}
			});
			//复制链接

			view.findViewById(R.id.ll_share_copy).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies url, not the id-based link used by the WeChat rows.
					ShareUtil.copy(context, url);

					Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
					shareWindow.dismiss();
				}
			});
			//短信

			view.findViewById(R.id.ll_share_duanxin).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The SMS body is text alone.
					ShareUtil.sendSMS(context, text);
					shareWindow.dismiss();
				}
			});

			//取消

			view.findViewById(R.id.ll_share_cancle).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareWindow.dismiss();
				}
			});

			shareWindow.setAnimationStyle(R.style.popup_window_anim_style);
			// Shown full width at the bottom of the Activity's decor view; the cast throws
			// ClassCastException when context is not an Activity.
			shareWindow.showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		}


	

}
