package com.zalvonex.android;

public final class R {

	public static final class styleable {

		public static final int[] AdvancedButton = { attr.textAllCaps, attr.textFont };
		public static final int AdvancedButton_textAllCaps = 0;
		public static final int AdvancedButton_textFont = 1;

		public static final int[] AdvancedEditText = { attr.textFont };
		public static final int AdvancedEditText_textFont = 0;

		public static final int[] AdvancedTextView = { attr.textAllCaps, attr.textFont };
		public static final int AdvancedTextView_textAllCaps = 0;
		public static final int AdvancedTextView_textFont = 1;

	}

	public static final class attr {

		public static final int textAllCaps = 0x7f010000;
		public static final int textFont = 0x7f010001;
	}

}
