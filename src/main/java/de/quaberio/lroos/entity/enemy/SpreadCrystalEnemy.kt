package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation

import de.quaberio.lroos.Main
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
        super.onDeath()
        val cx = bounds.x + bounds.width / 2
        val cy = bounds.y + bounds.height / 2
        for ((xVelocity, yVelocity) in listOf(250f to 0f, -250f to 0f, 0f to 250f, 0f to -250f)) {
            Main.gameScreen.addEnemy(CrossCrystalEnemy(cx - 10f, cy - 10f, 20f, 20f).also {
                it.xVelocity = xVelocity
                it.yVelocity = yVelocity
            })
        }
    }
}
