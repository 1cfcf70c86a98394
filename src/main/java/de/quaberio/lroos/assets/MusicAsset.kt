/*
 * Loads each track synchronously through Main.assetManager at half volume when the enum is first
 * used. silence stops every track, as Main.restart does before it rebuilds the screen.
 */
package de.quaberio.lroos.assets

import com.badlogic.gdx.audio.Music

import de.quaberio.lroos.Main

enum class MusicAsset(path: String) {

    ATTACK1("music/Attack1.mp3"),

    DEPP_SPACE_ANOMALY("music/Deep Space Anomaly.mp3"),

    SPACE_JUNGLE("music/Space Jungle.mp3"),

    VOID2("music/Void2.mp3"),

    ;

    val music: Music

    init {
        with(Main.assetManager) {
            load(path, Music::class.java)
            finishLoadingAsset<Music>(path)
            music = get(path, Music::class.java)
            music.volume = 0.5f
        }
    }

    companion object {

        fun silence() {
            for(track in MusicAsset.values()) {
                track.music.stop()
            }
        }

    }

}
