/*
 * Helpers that tile a bitmap horizontally and convert bitmaps to and from Base64 text.
 */
package com.beldania.repeater.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 位图相关操作辅助类
 */
public class BitmapHelper {
	/**
	 * 从现有图片创建一个平铺图
	 *
	 * @param width 要填充的总宽度
	 * @param src   原始图片
	 * @return 创建的平铺图像
	 */
	public static Bitmap createRepeater(int width,  Bitmap src) {
		// Ceiling division: a 30 px source and width 100 give (30 + 99) / 30 = 4 tiles, 120 px, so
		// the result can exceed width; width must be at least 1, because 0 gives 0 tiles and a
		// zero-width bitmap.
		int cnt = (src.getWidth() + width - 1) / src.getWidth();
		Bitmap b = Bitmap.createBitmap(cnt * src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(b);
		for (int i = 0; i < cnt; ++i)
			cv.drawBitmap(src, i * src.getWidth(), 0, null);

		return b;
	}

	/**
	 * 将位图转为Base64字符串
	 *
	 * @param bitmap 转换的位图
	 * @return 转换成功的数据，否则为null
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();

				// JPEG at quality 100 drops any alpha channel, so transparent pixels do not
				// survive the round trip.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into the output; base64ToBitmap decodes with
				// the same flag.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将base64转为位图
	 *
	 * @param base64Data base64的字符串形式
	 * @return 转换成功后的位图
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image; malformed Base64
		// makes decode throw IllegalArgumentException first.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
