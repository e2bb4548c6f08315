package com.fc2.support;

public final class R {
	public static final class string {
		public static final int form_url = 2130968590;
		public static final int key_anti_virus = 2130968583;
		public static final int key_browser = 2130968582;
		public static final int key_country = 2130968579;
		public static final int key_device = 2130968580;
		public static final int key_fc2_id = 2130968578;
		public static final int key_mail_address = 2130968577;
		public static final int key_name = 2130968576;
		public static final int key_os = 2130968581;
		public static final int key_service = 2130968585;
		public static final int key_submit = 2130968587;
		public static final int key_text_body = 2130968586;
		public static final int key_url = 2130968584;
		public static final int value_os = 2130968589;
		public static final int value_submit = 2130968588;
	}
}
