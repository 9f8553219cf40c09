/*
 * A plain GET with no body to an absolute address that the store gave earlier. Unlike the app
 * requests, no host or registration value is added to it, and the response turns the bytes into a
 * drawable.
 */
package com.lenovo.online.app.ams;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Fetches one image from the address the store gave.
 */
public class GetImageRequest implements AmsRequest {
	private String mUrl;

	public void setData(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getPost() {
		return null;
	}

	public int getHttpMode() {
		return 0;
	}

	public String getPriority() {
		return "high";
	}

	public static final class GetImageResponse implements AmsResponse {
		private Drawable mDrawable;

		/** Null when the data is no image. */
		public Drawable getDrawable() {
			return mDrawable;
		}

		public void parseFrom(byte[] httpResponseData) {
			// decodeByteArray returns null for bytes it cannot decode as an image, and then
			// mDrawable stays null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(httpResponseData, 0, httpResponseData.length);
			if (bitmap != null) {
				mDrawable = new BitmapDrawable(bitmap);
			}
		}
	}
}
