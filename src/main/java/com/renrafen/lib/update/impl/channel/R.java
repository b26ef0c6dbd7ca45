package com.renrafen.lib.update.impl.channel;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static final int bg_update_dialog = 0x7f080093;

		private drawable() {
		}
	}

	public static final class id {
		public static final int btn_cancel = 0x7f0a0085;
		public static final int btn_skip = 0x7f0a0088;
		public static final int btn_update = 0x7f0a0089;
		public static final int ll_dialog_layout = 0x7f0a018b;
		public static final int update_info = 0x7f0a02ca;
		public static final int update_title = 0x7f0a02cb;

		private id() {
		}
	}

	public static final class layout {
		public static final int dialog_update_inapp = 0x7f0d0068;

		private layout() {
		}
	}

	public static final class string {
		public static final int _lib_update_btn_update_cancle = 0x7f110019;
		public static final int _lib_update_btn_update_now = 0x7f11001a;
		public static final int _lib_update_btn_update_skip = 0x7f11001b;
		public static final int app_name = 0x7f11003f;

		private string() {
		}
	}
}
