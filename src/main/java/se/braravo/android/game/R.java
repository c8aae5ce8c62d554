package se.braravo.android.game;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher=0x7F0800AF;

        private drawable() {}
    }

    public static final class layout {
        public static final int main=0x7F0C0025;

        private layout() {}
    }

    public static final class string {

        public static final int app_name=0x7F0E001C;

        private string() {}
    }
}
