/*
 * Shows the channel list for subscription. The constructor fills the inherited lTopicEns from the
 * given topics and loads the cached subscribed channels stored under "CHANNEL_KEY". It drops
 * cached channels whose id no longer appears among the given topics, writes the pruned list back,
 * and then removes topics with ismust == 1 from the shown list. getView marks a shown topic as
 * booked when its channel id is in the pruned cache. setTag binds the name and icon and forwards
 * row clicks to the inherited onItemClickListener.
 */
package com.nd.hbs.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.GsonSv;
import com.nd.hbs.R;
import com.nd.hbs.sqlite.cache.CacheContext;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class TopicRssAdapter extends TopicAdapter
{
	/**
	 * 缓存对象
	 */
	private List<TopicEn> lCacheTopicEns;

	public TopicRssAdapter(Context context, List<TopicEn> lTopicEns)
	{
		super(context, lTopicEns);

		// 查询出对象
		this.lTopicEns.clear();
		this.lTopicEns.addAll(lTopicEns);

		CacheContext ccCacheContext = new CacheContext(context);

		String channel_json = ccCacheContext.get("CHANNEL_KEY");

		TypeToken<List<TopicEn>> typeCls = new TypeToken<List<TopicEn>>()
		{
		};

		try
		{
			Result<List<TopicEn>> result = GsonSv.hbsJson(channel_json, typeCls);

			// The iterator below removes from this same list, so lCacheTopicEns ends up as the
			// pruned list that getView checks.
			lCacheTopicEns = result.getT();

			if (lCacheTopicEns != null)
			{

				Iterator<TopicEn> cacheIterator = result.getT().iterator();

				int x = 0;
				while (cacheIterator.hasNext())
				{
					TopicEn topicEn = cacheIterator.next();

					// A cached channel survives only if some given topic has the same channel id;
					// the inner loop keeps scanning after a match, which does not change the
					// outcome.
					boolean exsit = false;

					for (x = 0; x < this.lTopicEns.size(); x++)
					{
						if (topicEn.getChannelid() == this.lTopicEns.get(x)
								.getChannelid())
						{
							exsit = true;
						}
					}

					if (!exsit)
					{
						cacheIterator.remove();
					}
				}

				// The whole Result, including the pruned list, is serialized back, but only when
				// the cache produced a non-null list.
				String njson = GsonSv.serializationJson(result);
				// 存入缓存
				ccCacheContext.put("CHANNEL_KEY", njson);
			}

		}
		catch (JSONException e)
		{

			// If parsing throws, lCacheTopicEns keeps its default null and getView marks no topic
			// as booked.
			e.printStackTrace();
		}
		// Mandatory topics are removed only after pruning, so they still keep their cached entries
		// alive. Example: cache {3,5} and given {1 (ismust),3} leave cache {3}, with only topic 3
		// shown, booked.
		Iterator<TopicEn> iterator = this.lTopicEns.iterator();
		while (iterator.hasNext())
		{
			TopicEn topicEn = iterator.next();
			if (topicEn.getIsmust() == 1)
			{
				iterator.remove();
			}
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		TopicEn tEn = lTopicEns.get(position);

		final View view;

		if (convertView == null)
		{
			view = View.inflate(context, R.layout.information_rss_book_panel,
					null);
		}
		else
		{
			view = convertView;
		}

		// 为缓存对象赋值
		for (int index = 0; lCacheTopicEns != null && index < lCacheTopicEns.size(); index++)
		{
			// This only ever sets the flag to true; a topic missing from the cache keeps whatever
			// flag it already carries.
			if (tEn.getChannelid() == lCacheTopicEns.get(index).getChannelid())
			{
				tEn.setHasBooked(true);
				break;
			}
		}

		setTag(view, tEn, position);

		return view;
	}

	private void setTag(View view, TopicEn tEn, final int position)
	{
		RelativeLayout rly_item = (RelativeLayout) view
				.findViewById(R.id_info.rly_item);

		TextView tvTextView = (TextView) view.findViewById(R.id_info.topic);

		tvTextView.setText(tEn.getChannelname());
		ImageView ivImageView = (ImageView) view.findViewById(R.id_info.selector);

		Item item = new Item(tEn, tvTextView, ivImageView);

		if (tEn.isHasBooked())
		{

			ivImageView.setBackgroundResource(R.drawable.selected_normal);
		}
		else
		{
			ivImageView.setBackgroundResource(R.drawable.cross_normal);

		}

		// The Item tag lets click handlers reach the row's entry and views from the clicked view.
		rly_item.setTag(item);

		rly_item.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Only the position carries meaning; the parent is null and the id is 0.
				onItemClickListener.onItemClick(null, v, position, 0);
			}
		});
	}

	class Item
	{
		public Item(TopicEn en, TextView text, ImageView image)
		{
			this.en = en;
			this.text = text;
			this.image = image;
		}

		TopicEn en;
		TextView text;
		ImageView image;
	}

}
