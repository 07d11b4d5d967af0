package app.playback

/**
 * 동영상별 이어보기 위치(ms)를 앱 실행 중 기억한다.
 * 저장된 위치가 없는 동영상은 0부터 재생한다.
 */
class PlaybackTracker {
    private val positions = HashMap<String?, Int>()

    fun savePosition(src: String?, position: Int) {
        positions[src] = position
    }

    fun removePosition(src: String?) {
        positions.remove(src)
    }

    fun getPosition(src: String?): Int = positions[src] ?: 0
}
