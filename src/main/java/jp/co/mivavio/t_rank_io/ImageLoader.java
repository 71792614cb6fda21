/*
 * Shows a remote image in an ImageView, drawing straight from the shared memory cache keyed by URL
 * when it can and otherwise downloading on a background thread. The download decodes the bytes,
 * stores the bitmap in that cache, then posts the view update back through a Handler. A boolean
 * tag under tr_image_semaphore is set around each setImageBitmap, and a posted update applies only
 * while the view's plain tag still equals the URL.
 */
package jp.co.mivavio.t_rank_io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.TRank;

public class ImageLoader {
	
	/**
	 * 画像URLから画像を読み込み表示する.
	 * @param ctx Viewのcontext
	 * @param url 画像URL
	 * @param image 対象ImageView
	 */
	static public void loadImage(final Context ctx, final String url, final ImageView image) {
		// メモリキャッシュのチェック
		Bitmap bitmap = TRank.getMemoryCache().get(url);
		// 更新中でなく、かつキャッシュが存在する場合はそのまま描画
		Boolean updateImage = (Boolean)image.getTag(R.string.tr_image_semaphore);
		// A set flag or a cache miss both lead to a fresh download; only a cache hit with the flag
		// clear draws at once.
		if (updateImage || bitmap == null) {
			// The no-argument Handler binds to the calling thread's Looper, so loadImage has to be
			// called on a thread that has one, normally the UI thread, for the later post to land
			// there.
			final Handler handler = new Handler();
			
			ExecutorService executor = Executors.newCachedThreadPool();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					_loadImage(ctx, url, image, handler);
				}
			});
		} else {
			// The flag is raised only for the synchronous set and lowered right after it.
			image.setTag(R.string.tr_image_semaphore, true);
			image.setImageBitmap(bitmap);
			image.setTag(R.string.tr_image_semaphore, false);
		}
	}
	
	/**
	 * 画像URLから画像を読み込み表示する.
	 * @param ctx Viewのcontext
	 * @param url 画像URL
	 * @param image 対象ImageView
	 * @param handler ImageViewを操作可能なハンドラ
	 */
	static private void _loadImage(final Context ctx, final String url, final ImageView image, Handler handler) {
		THttpClient client;
		try {
			client = new THttpClient(ctx);
			byte[] data = client.getBinary(THttpClient.Method.GET, url, null);
			// Decoding covers the full response array, from offset 0 to data.length.
			final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// メモリキャッシュに登録
			TRank.getMemoryCache().put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Comparing the plain tag with the URL drops results for a view that was since
					// given another URL, so a slow download cannot overwrite a newer image.
					if (url.equals(image.getTag())) {
						Boolean updateImage = (Boolean)image.getTag(R.string.tr_image_semaphore);
						// Skips the set while the flag shows another update on this view.
						if (!updateImage) {
							image.setTag(R.string.tr_image_semaphore, true);
							image.setImageBitmap(bitmap);
							image.setTag(R.string.tr_image_semaphore, false);
						}
					}
				}
			});
		} catch (Exception e) {
			// 何もしない
		}
	}
}
