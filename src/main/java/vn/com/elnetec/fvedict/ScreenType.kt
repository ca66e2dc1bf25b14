package vn.com.elnetec.fvedict

/**
 * One value per screen. The trailing comments give each screen's Vietnamese name.
 */
enum class ScreenType {
    DICT, // Từ điển
    HISTORY, // Lịch sử
    FAVOR, // Yêu thích
    SETTING, // Cài đặt
    ABOUT, // Giới thiệu
    DETAILS, // Nội dung chi tiết
}
