package de.quaberio.lroos.entity.enemy

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.math.Vector2

import de.quaberio.lroos.Main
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
        val cx = bounds.x + bounds.width / 2
        val cy = bounds.y + bounds.height / 2
        val aim = Vector2(player.bounds.x + player.bounds.width / 2 - cx,
                player.bounds.y + player.bounds.height / 2 - cy).setLength(300f)
        for (angle in floatArrayOf(-15f, 0f, 15f)) {
            val velocity = Vector2(aim).rotateDeg(angle)
            Main.gameScreen.addEnemy(SmallCrystalEnemy(cx - 10f, cy - 10f, 20f, 20f).also {
                it.xVelocity = velocity.x
                it.yVelocity = velocity.y
            })
        }
    }
}
