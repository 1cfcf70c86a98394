package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation

import de.quaberio.lroos.assets.AnimationAsset

/**
 * A slow rock that breaks into three small rocks; a small rock is this class with small = true.
 */
class BigRockEnemy(x: Float, y: Float, width: Float, height: Float, private val small: Boolean = false)
    : AbstractEnemy(x, y, width, height) {

    override var animation = (if (small) AnimationAsset.SMALLROCK else AnimationAsset.BIGROCK)
            .getAsset(0.3f, Animation.PlayMode.LOOP)

    init {
        xVelocity = -100f
        // A big rock takes 6 hits and a small one 1.
        life = if (small) 1 else 6
        dropChance = if (small) 0.05f else 0.5f
    }

    override fun onDeath() {
        super.onDeath()
        // Small rocks never split, so the breaking up stops after one step.
        if (!small) {
            for (yVelocity in floatArrayOf(-120f, 0f, 120f)) {
                // Each piece is half the size and flies left at 180. The three pieces go down,
                // straight and up at 120.
                addPiece(BigRockEnemy(0f, 0f, bounds.width / 2, bounds.height / 2, true), -180f, yVelocity)
            }
        }
    }
}
