package vn.com.elnetec.fvedict;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2130903042;
        public static int purple_200 = 2130903062;
        public static int purple_500 = 2130903063;
        public static int purple_700 = 2130903064;
        public static int teal_200 = 2130903065;
        public static int teal_700 = 2130903066;
        public static int white = 2130903069;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131034143;
        public static int ic_launcher_foreground = 2131034144;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_foreground = 2131296257;
        public static int ic_launcher_round = 2131296258;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131427330;
        public static int default_web_client_id = 2131427361;
        public static int firebase_database_url = 2131427366;
        public static int gcm_defaultSenderId = 2131427367;
        public static int google_api_key = 2131427368;
        public static int google_app_id = 2131427369;
        public static int google_crash_reporting_api_key = 2131427370;
        public static int google_storage_bucket = 2131427371;
        public static int project_id = 2131427447;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_FVEDict = 2131492874;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131623936;
        public static int data_extraction_rules = 2131623937;

        private xml() {
        }
    }
}
