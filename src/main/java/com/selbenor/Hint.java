/*
 * Text field that, while its text is empty, paints the hint in gray over its normal painting, at
 * the left inset, with the baseline set half the font ascent below the middle.
 */
package com.selbenor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * Text field that shows its hint text while it is empty.
 */
public class Hint extends JTextField {

	private static final long serialVersionUID = 1L;

	private final String hint;

	public Hint(String hint) {
		this.hint = hint;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getText().length() == 0) {
			Insets insets = getInsets();
			g.setColor(Color.GRAY);
			g.drawString(hint, insets.left, getHeight() / 2 + g.getFontMetrics().getAscent() / 2 - 1);
		}
	}
}
