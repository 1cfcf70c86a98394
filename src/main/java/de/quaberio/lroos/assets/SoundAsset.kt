/*
 * Loads every sound synchronously when the enum is first used and plays it at the entry's volume.
 * That volume is 1.0 unless one is given, so SHOT plays at half.
 */
package de.quaberio.lroos.assets

import com.badlogic.gdx.audio.Sound

import de.quaberio.lroos.Main

enum class SoundAsset(path: String, var volume: Float = 1.0f) {

    DEATH("sfx/death.mp3"),
    ENEMY_DEATH("sfx/enemydeath.mp3"),
    HIT_CRYSTAL("sfx/hitcrystal.mp3"),
    HIT_ENEMY("sfx/hitenemy.mp3"),
    HURT("sfx/hurt.mp3"),
    LAZOR("sfx/lazor.mp3"),
    SHOT("sfx/shot.mp3", 0.5f),

    ;

    val sound: Sound
    init {
        with(Main.assetManager) {
            load(path, Sound::class.java)
            finishLoadingAsset<Sound>(path)
            sound = get(path, Sound::class.java)
        }
    }

    fun play() {
        // volume is a var, so a change applies from the next play onward.
        sound.play(volume)
    }

}
