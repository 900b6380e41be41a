/*
 * Wraps one GIPHY result in a serializable model that keeps two renditions. The fixed-height
 * rendition becomes "regular" and the downsampled fixed-height rendition becomes "small". The
 * constructor fills both slots from the response bean, and the search metadata is set afterwards
 * through setters. getRealDisplayUrl and getRealDisplaySize both choose through getUsefulImage,
 * which prefers regular over small; for the URL, webp is preferred over url.
 */
package com.talnenia.directly.core.logicmodel;

import com.talnenia.directly.core.model.GiphyInfoModel;

import java.io.Serializable;

public class Giphy implements Serializable
{

	private String vendor = "GIPHY";

	private String vendorInternalID;

	private GiphyImages images;

	private String searchBy;

	/**
	 * The language defaults to "en" until setSearchLanguage replaces it.
	 */
	private String searchLanguage = "en";

	private boolean fromSearch;

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVendorInternalID()
	{
		return vendorInternalID;
	}

	public void setVendorInternalID(String vendorInternalID)
	{
		this.vendorInternalID = vendorInternalID;
	}

	public GiphyImages getImages()
	{
		return images;
	}

	public void setImages(GiphyImages images)
	{
		this.images = images;
	}

	/**
	 * The bean, its images and both the fixed_height and fixed_height_downsampled renditions must
	 * be non-null, because the chained getters dereference each of them.
	 */
	public Giphy(GiphyInfoModel.GiphyDataBean giphy)
	{
		this.vendorInternalID = giphy.getId();
		// images has no field initializer, so the container is created here and both convert
		// methods below have somewhere to write.
		if (null == images)
		{
			this.images = new GiphyImages();
		}
		convertRegular(giphy.getImages().getFixed_height());
		convertSmall(giphy.getImages().getFixed_height_downsampled());
	}

	/**
	 * Copies the four string fields unchanged into the small slot; convertRegular does the same
	 * for the regular slot.
	 */
	private void convertSmall(GiphyInfoModel.GiphyDataBean.GiphyImagesModel.BaseGiphyModel model)
	{
		final GiphyImages.GiphyImage image = new GiphyImages.GiphyImage();
		image.setUrl(model.getUrl());
		image.setWebp(model.getWebp());
		image.setWidth(model.getWidth());
		image.setHeight(model.getHeight());
		this.images.setSmall(image);
	}

	private void convertRegular(GiphyInfoModel.GiphyDataBean.GiphyImagesModel.BaseGiphyModel model)
	{
		final GiphyImages.GiphyImage image = new GiphyImages.GiphyImage();
		image.setUrl(model.getUrl());
		image.setWebp(model.getWebp());
		image.setWidth(model.getWidth());
		image.setHeight(model.getHeight());
		this.images.setRegular(image);
	}

	/**
	 * Returns "" when no image qualifies; otherwise webp wins over url. Example: regular with webp
	 * null and url "a.gif" gives "a.gif".
	 */
	public String getRealDisplayUrl()
	{
		String realImageUrl = "";

		if (getImages() != null)
		{
			final GiphyImages.GiphyImage image = getUsefulImage();
			if (image != null)
			{
				if (image.getWebp() != null)
				{
					realImageUrl = image.getWebp();
				}
				else if (image.getUrl() != null)
				{
					realImageUrl = image.getUrl();
				}
			}
		}
		return realImageUrl;
	}

	/**
	 * Returns {width, height}, or {0, 0} when no image qualifies. Integer.valueOf parses the
	 * stored strings, so they must be decimal integers. images must be non-null here, because
	 * getUsefulImage dereferences it without a check.
	 */
	public int[] getRealDisplaySize()
	{
		int[] size = new int[2];
		final GiphyImages.GiphyImage image = getUsefulImage();
		if (image != null)
		{
			size[0] = Integer.valueOf(image.getWidth());
			size[1] = Integer.valueOf(image.getHeight());
		}
		return size;
	}

	/**
	 * An image qualifies only if it exists and has a webp or a url; regular is tried first, then
	 * small, and null means neither qualifies.
	 */
	private GiphyImages.GiphyImage getUsefulImage()
	{
		if (getImages().getRegular() != null && getImages().getRegular() != null && (getImages().getRegular().getWebp() != null
				|| getImages().getRegular().getUrl() != null))
		{
			return getImages().getRegular();
		}
		else if (getImages().getSmall() != null && getImages().getSmall() != null && (getImages().getSmall().getWebp() != null
				|| getImages().getSmall().getUrl() != null))
		{
			return getImages().getSmall();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Exposes the boolean flag as an int, 1 for true and 0 for false.
	 */
	public int getFromSearch()
	{
		return fromSearch ? 1 : 0;
	}

	public void setFromSearch(boolean fromSearch)
	{
		this.fromSearch = fromSearch;
	}

	public String getSearchBy()
	{
		return searchBy;
	}

	public void setSearchBy(String searchBy)
	{
		this.searchBy = searchBy;
	}

	public String getSearchLanguage()
	{
		return searchLanguage;
	}

	public void setSearchLanguage(String searchLanguage)
	{
		this.searchLanguage = searchLanguage;
	}

	/**
	 * Holds the two renditions that getUsefulImage chooses between.
	 */
	public static class GiphyImages implements Serializable
	{
		private GiphyImage regular;

		private GiphyImage small;

		/**
		 * Width and height are kept as strings and are parsed only in getRealDisplaySize.
		 */
		public static class GiphyImage implements Serializable
		{
			private String height;

			private String url;

			private String width;

			private String webp;

			public String getWidth()
			{
				return width;
			}

			public void setWidth(String width)
			{
				this.width = width;
			}

			public String getHeight()
			{
				return height;
			}

			public void setHeight(String height)
			{
				this.height = height;
			}

			public String getUrl()
			{
				return url;
			}

			public void setUrl(String url)
			{
				this.url = url;
			}

			public String getWebp()
			{
				return webp;
			}

			public void setWebp(String webp)
			{
				this.webp = webp;
			}
		}

		public GiphyImage getRegular()
		{
			return regular;
		}

		public void setRegular(GiphyImage regular)
		{
			this.regular = regular;
		}

		public GiphyImage getSmall()
		{
			return small;
		}

		public void setSmall(GiphyImage small)
		{
			this.small = small;
		}
	}

}
