/*
 * Builds frame lists for animated sprites from the textures in TextureAsset and hands out a new
 * libGDX Animation over them on request. Creating any entry reads assetAsRegion from its
 * TextureAsset entries, which first initializes TextureAsset and so loads every texture
 * synchronously through Main.assetManager. Each entry keeps its regions for its lifetime. getAsset
 * wraps those regions with a frame duration and play mode chosen by the caller, so the same frames
 * can loop in one place and play once in another.
 */
package de.quaberio.lroos.assets

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array

/**
 * frames are given in playback order, and every entry here passes two of them except ROCCET, which
 * passes six.
 */
enum class AnimationAsset(vararg frames: TextureRegion) {

    ROCCET(
        TextureAsset.ROCCET1.assetAsRegion,
        TextureAsset.ROCCET2.assetAsRegion,
        TextureAsset.ROCCET3.assetAsRegion,
        TextureAsset.ROCCET4.assetAsRegion,
        TextureAsset.ROCCET5.assetAsRegion,
        TextureAsset.ROCCET6.assetAsRegion,
    ),

    EXPLOSION(
        TextureAsset.BOOP1.assetAsRegion,
        TextureAsset.BOOP2.assetAsRegion
    ),

    STRAIGHTUFO(
        TextureAsset.STRAIGHTUFO1.assetAsRegion,
        TextureAsset.STRAIGHTUFO2.assetAsRegion,
    ),

    SHOTUFO(
        TextureAsset.SHOTUFO1.assetAsRegion,
        TextureAsset.SHOTUFO2.assetAsRegion,
    ),

    SATELLITE(
      TextureAsset.SATELLITE1.assetAsRegion,
      TextureAsset.SATELLITE2.assetAsRegion,
    ),

    SMALLROCK(
      TextureAsset.SMALLROCK1.assetAsRegion,
      TextureAsset.SMALLROCK2.assetAsRegion,
    ),

    BIGROCK(
      TextureAsset.BIGROCK1.assetAsRegion,
      TextureAsset.BIGROCK2.assetAsRegion,
    ),

    AIMUFO(
        TextureAsset.AIMUFO1.assetAsRegion,
        TextureAsset.AIMUFO2.assetAsRegion,
    ),

    AIMUFO_DOWN(
        TextureAsset.AIMUFODOWN1.assetAsRegion,
        TextureAsset.AIMUFODOWN2.assetAsRegion,
    ),

    AIMUFO_UP(
        TextureAsset.AIMUFOUP1.assetAsRegion,
        TextureAsset.AIMUFOUP2.assetAsRegion,
    ),

    CRYSTAL_CROSS(
        TextureAsset.CRYSTAL_CROSS1.assetAsRegion,
        TextureAsset.CRYSTAL_CROSS2.assetAsRegion,
    ),

    CRYSTAL_SMALL(
        TextureAsset.CRYSTAL_SMALL1.assetAsRegion,
        TextureAsset.CRYSTAL_SMALL2.assetAsRegion,
    ),

    CRYSTAL_SPLIT(
        TextureAsset.CRYSTAL_SPLIT1.assetAsRegion,
        TextureAsset.CRYSTAL_SPLIT2.assetAsRegion,
    ),

    CRYSTAL_SPREAD(
        TextureAsset.CRYSTAL_SPREAD1.assetAsRegion,
        TextureAsset.CRYSTAL_SPREAD2.assetAsRegion,
    ),

    PICKUP_HASTE(
        TextureAsset.PICKUP_HASTE1.assetAsRegion,
        TextureAsset.PICKUP_HASTE2.assetAsRegion,
    ),

    PICKUP_MIRRORSPHERE(
        TextureAsset.PICKUP_MIRRORSPHERE1.assetAsRegion,
        TextureAsset.PICKUP_MIRRORSPHERE2.assetAsRegion,
    ),

    PICKUP_POWER(
        TextureAsset.PICKUP_POWER1.assetAsRegion,
        TextureAsset.PICKUP_POWER2.assetAsRegion,
    ),

    PICKUP_SHIELD(
        TextureAsset.PICKUP_SHIELD1.assetAsRegion,
        TextureAsset.PICKUP_SHIELD2.assetAsRegion,
    ),

    PICKUP_SPACE(
        TextureAsset.PICKUP_SPACE1.assetAsRegion,
        TextureAsset.PICKUP_SPACE2.assetAsRegion,
    ),

    ;

    /**
     * The frames are copied once into a libGDX Array, the form that the Animation constructor
     * takes.
     */
    private val keyframes = Array<TextureRegion>(frames)

    /**
     * Each call returns a new Animation over the same TextureRegion objects. With the default 0.1
     * per frame, ROCCET's six frames span 0.6, and NORMAL mode holds the last frame once the state
     * time passes the end.
     */
    fun getAsset(duration: Float = 0.1f, playMode: Animation.PlayMode = Animation.PlayMode.NORMAL)
        = Animation(duration, keyframes, playMode)

}
