/*
 * Fixed integer settings for the waterfall view: column count, pictures per load, total picture
 * cap, plus a message code and delay.
 */
package com.jalnonix.view.waterfall.dodowaterfall;

/**
 * @ClassName: Constants
 * @Description:常量
 */
public class Constants
{
	/**
	 * 瀑布流中有多少列
	 */
	public static final int COLUMN_COUNT = 2;
	
	/**
	 * 每次加载多少个图片
	 */
	public static final int PICTURE_COUNT_PER_LOAD = 30;
	
	/**
	 * 图片总数量
	 */
	public static final int PICTURE_TOTAL_COUNT = 10000;
	
	public static final int HANDLER_WHAT = 1;
	
	public static final int MESSAGE_DELAY = 200;
}
