/*
 * An enemy with three lives flies left at 120. On death it leaves four cross crystals moving at
 * 250 along the axes.
 */
package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation

import de.quaberio.lroos.assets.AnimationAsset

/**
 * Spreads four cross crystals outward, up, down, left and right.
 */
class SpreadCrystalEnemy(x: Float, y: Float, width: Float, height: Float) : AbstractEnemy(x, y, width, height) {

    override var animation = AnimationAsset.CRYSTAL_SPREAD.getAsset(playMode = Animation.PlayMode.LOOP)

    init {
        xVelocity = -120f
        life = 3
    }

    override fun onDeath() {
        // The crystal leaves the enemy list before its pieces are added.
        super.onDeath()
        for ((xVelocity, yVelocity) in listOf(250f to 0f, -250f to 0f, 0f to 250f, 0f to -250f)) {
            addPiece(CrossCrystalEnemy(0f, 0f, 20f, 20f), xVelocity, yVelocity)
        }
    }
}
