package com.main;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of the numeric text fields: refuses an insert that makes the text longer than
 * maxLength, holds a character outside allowedChars or, when checkRange is true, gives a value outside
 * min..max.
 */
public class JTextFieldCustom extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int maxLength;
	private final boolean checkRange;
	private final String allowedChars;
	private final int max;
	private final int min;

	public JTextFieldCustom(int maxLength, boolean checkRange, String allowedChars, int max, int min) {
		this.maxLength = maxLength;
		this.checkRange = checkRange;
		this.allowedChars = allowedChars;
		this.max = max;
		this.min = min;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		if (getLength() + str.length() > maxLength) {
			return;
		}
		for (char c : str.toCharArray()) {
			if (allowedChars.indexOf(c) == -1) {
				return;
			}
		}
		if (checkRange) {
			String text = new StringBuilder(getText(0, getLength())).insert(offset, str).toString();
			long value = Long.parseLong(text);
			if (value < min || value > max) {
				return;
			}
		}
		super.insertString(offset, str, attr);
	}
}
