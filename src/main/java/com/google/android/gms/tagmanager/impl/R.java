package com.google.android.gms.tagmanager.impl;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int tagmanager_preview_dialog_button;
        public static final int tagmanager_preview_dialog_message;
        public static final int tagmanager_preview_dialog_title;

        static {
            tagmanager_preview_dialog_button = 2131821092;
            tagmanager_preview_dialog_message = 2131821093;
            tagmanager_preview_dialog_title = 2131821094;
        }

        private string() {
        }
    }

}
