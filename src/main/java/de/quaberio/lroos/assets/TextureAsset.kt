/*
 * Loads every texture the game draws, both sprite frames and backgrounds, into Main.assetManager
 * when the enum is first used, and each entry blocks until its file is loaded. Entries keep the
 * loaded Texture and expose it either directly or wrapped in a full-size TextureRegion, the form
 * AnimationAsset builds its frames from. Textures are uploaded as they load, so first use must
 * come after libGDX has started and on its rendering thread.
 */
package de.quaberio.lroos.assets

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

import de.quaberio.lroos.Main

enum class TextureAsset(val path: String) {

    ROCCET1("anim/player/roccet001.png"),
    ROCCET2("anim/player/roccet002.png"),
    ROCCET3("anim/player/roccet003.png"),
    ROCCET4("anim/player/roccet004.png"),
    ROCCET5("anim/player/roccet005.png"),
    ROCCET6("anim/player/roccet006.png"),


    BOOP1("anim/explosion/boop1.png"),
    BOOP2("anim/explosion/boop2.png"),

    SHOTUFO1("anim/enemy/shotufo1.png"),
    SHOTUFO2("anim/enemy/shotufo2.png"),

    STRAIGHTUFO1("anim/enemy/straightufo1.png"),
    STRAIGHTUFO2("anim/enemy/straightufo2.png"),

    BIGROCK1("anim/rock/bigroc1.png"),
    BIGROCK2("anim/rock/bigroc2.png"),

    SMALLROCK1("anim/rock/smolroc1.png"),
    SMALLROCK2("anim/rock/smolroc2.png"),

    SATELLITE1("anim/enemy/satellite1.png"),
    SATELLITE2("anim/enemy/satellite2.png"),

    AIMUFO1("anim/enemy/aimufo1.png"),
    AIMUFO2("anim/enemy/aimufo2.png"),

    AIMUFODOWN1("anim/enemy/aimufodown1.png"),
    AIMUFODOWN2("anim/enemy/aimufodown2.png"),

    AIMUFOUP1("anim/enemy/aimufoup1.png"),
    AIMUFOUP2("anim/enemy/aimufoup2.png"),

    CRYSTAL_CROSS1("anim/crystal/crosscrystal1.png"),
    CRYSTAL_CROSS2("anim/crystal/crosscrystal2.png"),

    CRYSTAL_SMALL1("anim/crystal/smolcrystal1.png"),
    CRYSTAL_SMALL2("anim/crystal/smolcrystal2.png"),

    CRYSTAL_SPLIT1("anim/crystal/splitcrystal1.png"),
    CRYSTAL_SPLIT2("anim/crystal/splitcrystal2.png"),

    CRYSTAL_SPREAD1("anim/crystal/spreadcrystal1.png"),
    CRYSTAL_SPREAD2("anim/crystal/spreadcrystal2.png"),

    PICKUP_HASTE1("anim/powerUp/haste1.png"),
    PICKUP_HASTE2("anim/powerUp/haste2.png"),

    PICKUP_MIRRORSPHERE1("anim/powerUp/mirrorsphere1.png"),
    PICKUP_MIRRORSPHERE2("anim/powerUp/mirrorsphere2.png"),

    PICKUP_POWER1("anim/powerUp/power1.png"),
    PICKUP_POWER2("anim/powerUp/power2.png"),

    PICKUP_SHIELD1("anim/powerUp/shield.png"),
    PICKUP_SHIELD2("anim/powerUp/shield2.png"),

    PICKUP_SPACE1("anim/powerUp/space1.png"),
    PICKUP_SPACE2("anim/powerUp/space2.png"),


    SPACE3("background/space3.png"),
    SPACE2("background/space2.png"),
    SPACE5("background/space5.png"),
    ;

    /**
     * Set once in init and read by both asset and assetAsRegion.
     */
    private val cache: Texture

    init {
        with(Main.assetManager) {
            load(path, Texture::class.java)
            // finishLoadingAsset blocks until this path is loaded, so the get on the next line
            // finds it.
            finishLoadingAsset<Texture>(path)
            cache = get(path, Texture::class.java)
        }
    }

    val asset: Texture
        get() {
            return cache
        }

    /**
     * Each read makes a new region covering the whole texture, so a caller can change one region
     * without affecting the others.
     */
    val assetAsRegion
        get() = TextureRegion(cache)

}
