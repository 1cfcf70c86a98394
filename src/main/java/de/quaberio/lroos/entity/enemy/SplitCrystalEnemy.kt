/*
 * An enemy with three lives flies left at 120. On death it sends three small crystals toward where
 * the player is at that moment.
 */
package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.math.Vector2

import de.quaberio.lroos.assets.AnimationAsset
import de.quaberio.lroos.entity.Player

/**
 * Splits into three small crystals shot toward the player, a little fanned out.
 */
class SplitCrystalEnemy(private val player: Player, x: Float, y: Float, width: Float, height: Float)
    : AbstractEnemy(x, y, width, height) {

    override var animation = AnimationAsset.CRYSTAL_SPLIT.getAsset(playMode = Animation.PlayMode.LOOP)

    init {
        xVelocity = -120f
        life = 3
    }

    override fun onDeath() {
        super.onDeath()
        // The aim is taken once at death, at speed 300; rotating it by -15, 0 and 15 degrees fans
        // the pieces around it.
        val aim = player.bounds.getCenter(Vector2()).sub(bounds.getCenter(Vector2())).setLength(300f)
        for (angle in floatArrayOf(-15f, 0f, 15f)) {
            val velocity = Vector2(aim).rotateDeg(angle)
            addPiece(SmallCrystalEnemy(0f, 0f, 20f, 20f), velocity.x, velocity.y)
        }
    }
}
