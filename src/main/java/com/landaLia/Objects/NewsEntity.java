/*
 * Holds one news item: its title, its text, a list of bitmaps and two flags marking a web page
 * link and the presence of images. Each value is set on its own, so nothing keeps haveImg in step
 * with newsImg.
 */
package com.landaLia.Objects;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class NewsEntity {

	private boolean isWebPage; // 表示当前项是否是网页链接

	public boolean isWebPage() {
		return isWebPage;
	}

	public void setIswebPage(boolean iswebPage) {
		this.isWebPage = iswebPage;
	}

	// 是否包含图片
	private boolean haveImg;

	public boolean isHaveImg() {
		return haveImg;
	}

	public void setHaveImg(boolean haveImg) {
		this.haveImg = haveImg;
	}

	private String newsTitle;
	/**
	 * The setter stores the list it receives, and the getter returns that same object, so changes
	 * made through either reference show up in this entity.
	 */
	private ArrayList<Bitmap> newsImg;
	private String newsContent;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public ArrayList<Bitmap> getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(ArrayList<Bitmap> newsImg) {
		this.newsImg = newsImg;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
}
