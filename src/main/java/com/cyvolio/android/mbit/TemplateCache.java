/*
 * Holds app-wide static lists of templates, filter records and banners, each starting empty. The
 * five raw video lists start as null until something assigns them. Because the fields are static,
 * all code in the process reads and changes the same instances.
 */
package com.cyvolio.android.mbit;

import java.util.ArrayList;
import java.util.List;

public class TemplateCache {
	public static List<FilterRecord> categoryVideos = new ArrayList<>();
	public static List<FilterRecord> featuredVideos = new ArrayList<>();
	public static List<TemplateInfo> newTemplates = new ArrayList<>();
	public static List<TemplateInfo> hotTemplates = new ArrayList<>();
	public static List<CategoryItem> bannerList = new ArrayList<>();
	public static ArrayList trendingVideoList;
	public static ArrayList recentVideoList;
	public static ArrayList savedVideoList;
	public static ArrayList downloadedVideoList;
	public static ArrayList favoriteVideoList;
}
