/*
 * Wraps a string to a pixel width and draws it, caching the layout in m_format. Every setter marks
 * m_modify, and format rebuilds only when that flag is set, so getLines, getHeight and draw share
 * one layout until the next change.
 */
package pelvoria.shenzhou;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MWLibText implements MWLibDefine {
	private int m_width; // 寬度
	private String m_text; // 文字
	private int m_space; // 行高
	private int m_anchor; // 定位方式
	private Vector m_format; // 排版資料
	private boolean m_modify; // 是否需要重新排版

	public MWLibText(int width) {
		m_width = width;
		m_text = "";
		m_space = TEXT_SPACE;
		m_anchor = Graphics.LEFT | Graphics.TOP;
		m_format = new Vector();
		m_modify = true;
	}

	public void setText(String text) {
		m_text = text;
		m_modify = true;
	}

	public String getText() {
		return m_text;
	}

	public void setWidth(int width) {
		m_width = width;
		m_modify = true;
	}

	public int getWidth() {
		return m_width;
	}

	public void setSpace(int space) {
		m_space = space;
		m_modify = true;
	}

	public int getSpace() {
		return m_space;
	}

	public void setAnchor(int anchor) {
		m_anchor = anchor;
		m_modify = true;
	}

	/**
	 * Lays out first if needed, then reads the line count from index 2 of the first int[] entry;
	 * empty text returns 0 without formatting.
	 */
	public int getLines() {
		int lines = 0;

		if (m_text.equals(""))
			lines = 0;
		else {
			format();
			lines = ((int[]) (m_format.elementAt(0)))[2];
		}
		return lines;
	}

	/**
	 * For 3 lines and a space of 14 this gives 42.
	 */
	public int getHeight() {
		return (m_text.equals("")) ? 0 : (getLines() * m_space);
	}

	public void draw(Graphics g, int x, int y) {
		if (!m_text.equals("")) {
			format();
			MWLib.strFmtDraw(g, m_format, x, y);
		}
	}

	private void format() {
		if (m_modify) {
			m_modify = false;

			MWLib.strFmtReset(m_format, 0, 0);
			MWLib.strFmtText(m_format, m_text, m_width, m_space, m_anchor, true);
		}
	}
}
