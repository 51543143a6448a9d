/*
 * Immutable width-and-color pair; both fields are final and set once in the constructor.
 */
package cn.weldetro.map.model;

/**
 * 画多边形时用的样式类
 * 
 */
public class RrkdStroke {

	/**
	 * 画笔宽度
	 */
	public final int strokeWidth;

	/**
	 * 描边颜色值
	 */
	public final int color;

	public RrkdStroke(final int strokeWidth, final int color) {
		this.strokeWidth = strokeWidth;
		this.color = color;
	}
}
