package com.example.mid;

/**
 * 读取布局文件R
 * */
public final class R {
	
	private R() {
	} // Prevent instantiation

	public static final class string {
		/**
		 * @string/app_name
		 */
		public static final int app_name = 0x7f0f0049;

		private string() {
		}
	}
}
