/*
 * Feeds a Gallery an endlessly repeating strip of advertisement images from a list of
 * PortalActivity.AdvItem. The adapter reports a practically unlimited count and maps every
 * position back onto the list with a modulo, so scrolling wraps around. Images come from the
 * hosting PortalActivity's imagesCache. A missing image is shown as a placeholder while a
 * background thread loads it into that cache, and a message with what 0 on mHandler calls
 * notifyDataSetChanged through self.
 */
package com.nd.hbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nd.hbr.service.FileSv;
import com.nd.hbs.PortalActivity;
import com.nd.hbs.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<PortalActivity.AdvItem> imageUrls;
	private Context context;
	ImageView imageView;
	Intent intent;
	Uri uri;

	public ImageAdapter(List<PortalActivity.AdvItem> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
		self = this;
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the gallery scroll without reaching an end; getNum
		// gives the real number of items.
		return Integer.MAX_VALUE;
	}

	public int getNum() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// The list must not be empty, since the modulo divides by its size; with 3 items, position
		// 7 maps to index 1.
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;

				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};
	private ImageAdapter self;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int imagePos = position % imageUrls.size(); // 数组轮询图片
		Drawable image;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item,
					null);

			Gallery.LayoutParams ps = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ps);
			// The context must be the PortalActivity, because the cast gives access to its shared
			// imagesCache keyed by logo_url.
			final PortalActivity portalActivity = ((PortalActivity) context);
			image = portalActivity.imagesCache.get(imageUrls.get(imagePos).logo_url);
			if (image == null) {
				// The loader thread stores its drawable only in the cache, not on this view, so
				// the placeholder stays until a later getView call reads the cache again.
				image = portalActivity.imagesCache.get("background_non_load");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Drawable image = FileSv
								.loadImageDrawable(
										imageUrls
												.get(imagePos).logo_url,
										false);
						portalActivity.imagesCache.put(imageUrls.get(imagePos).logo_url, image);
					}
				}).start();
			}
		} else {
			image = (Drawable) convertView.getTag();
		}

		convertView.setTag(imageUrls.get(imagePos));
		imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundDrawable(image);
		@SuppressWarnings("unused")
		PortalActivity portalActivity = ((PortalActivity) context);
		return convertView;
	}
}
