package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation

import de.quaberio.lroos.assets.AnimationAsset

/**
 * A piece of a SpreadCrystalEnemy; it flies with the velocity that the spread gives it.
 */
class CrossCrystalEnemy(x: Float, y: Float, width: Float, height: Float) : AbstractEnemy(x, y, width, height) {

    override var animation = AnimationAsset.CRYSTAL_CROSS.getAsset(playMode = Animation.PlayMode.LOOP)

    init {
        // Its velocity comes from addPiece; only the drop chance differs from the default.
        dropChance = 0.05f
    }
}
