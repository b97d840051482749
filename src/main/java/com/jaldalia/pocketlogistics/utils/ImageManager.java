/*
 * Builds Picasso requests that load a remote image into an ImageView in the background. from()
 * wraps a Context. Each displayImage overload first asks the private load step for a request with
 * the placeholder rules applied, then adds its own resizing, then hands the request to the view. A
 * blank or null URL makes both overloads return without touching the view, so it keeps whatever
 * image it already showed.
 */
package com.jaldalia.pocketlogistics.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 加载网络图片到ImageView（异步，交给Picasso）
 */
public class ImageManager {
	// 缩略图的最大边长
	private static final int THUMB_SIZE = 480;

	private Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager from(Context context) {
		return new ImageManager(context);
	}

	/**
	 * @param defaultResId 加载中/失败时显示的图片，0表示不设置
	 * @param flag true显示缩略图，false显示原图
	 */
	public void displayImage(ImageView view, String url, int defaultResId,
			boolean flag) {
		RequestCreator creator = load(url, defaultResId);
		if (creator == null) {
			return;
		}
		if (flag) {
			// Thumbnail mode fits the image inside a 480 by 480 box and keeps its proportions;
			// onlyScaleDown leaves a smaller image, such as 300x200, at its own size.
			creator.resize(THUMB_SIZE, THUMB_SIZE).centerInside()
					.onlyScaleDown();
		}
		creator.into(view);
	}

	/**
	 * 按指定宽高显示图片
	 */
	public void displayImage(ImageView view, String url, int defaultResId,
			int width, int height) {
		RequestCreator creator = load(url, defaultResId);
		if (creator == null) {
			return;
		}
		creator.resize(width, height).into(view);
	}

	private RequestCreator load(String url, int defaultResId) {
		// 地址为空时Picasso会抛异常，保持原样
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		RequestCreator creator = Picasso.with(context).load(url);
		// A zero resource id means no placeholder and no error image. Any other id is shown both
		// while loading and when loading fails.
		if (defaultResId == 0) {
			creator.noPlaceholder();
		} else {
			creator.placeholder(defaultResId).error(defaultResId);
		}
		return creator;
	}
}
